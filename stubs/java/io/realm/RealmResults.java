// Stand-in for Realm's results (see stubs/java/io/realm/Realm.java): a list of stored objects.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/**
 * Modifiable here, whereas Realm's results reject add and remove.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults(Collection<E> objects) {
        super(objects);
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> sort(String fieldName) {
        RealmResults<E> sorted = new RealmResults<>(this);
        sorted.sort(Comparator.comparing(o -> (Comparable<Object>) Realm.fieldValue(o, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder())));
        return sorted;
    }
}
