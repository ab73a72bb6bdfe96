/*
 * Realm transaction that deletes every stored AheItem; clearAllItems runs it through
 * executeTransaction.
 */
package com.ah.ahe.backend.DataFeed;

import io.realm.Realm;

final class DeleteAllTransaction implements Realm.Transaction {
        @Override
        public void execute(Realm realm) {
            realm.delete(AheItem.class);
        }
    }
