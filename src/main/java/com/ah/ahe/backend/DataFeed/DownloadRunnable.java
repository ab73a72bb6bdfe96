/*
 * Saves one fetched item for offline use on a background thread: first its main image, then each
 * image its description shows, then the item itself in Realm, and finally notifies the callback.
 */
package com.ah.ahe.backend.DataFeed;

import io.realm.Realm;

import java.util.List;

class DownloadRunnable implements Runnable {
    final AheItem item;
    final Callback callback;

    DownloadRunnable(Callback callback, AheItem item) {

        this.callback = callback;
        this.item = item;
    }

    @Override
    public void run() {
        Backend.downloadImage(item.getImage(false));

        // getImgUrls rewrites the description, so the item is stored with the rewritten text.
        List<String> urls = item.getImgUrls();
        for(int i=0; i< urls.size(); i++){
            Backend.downloadImage(urls.get(i));
        }

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            realm.copyToRealmOrUpdate(item);
            realm.commitTransaction();
        } catch (RuntimeException e) {
            // A failed write is rolled back and rethrown, so the callback is skipped; close still
            // runs in the finally block.
            realm.cancelTransaction();
            throw e;
        } finally {
            realm.close();
        }

        callback.call();
    }
}
