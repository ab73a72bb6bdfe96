// Stand-in for Realm's query (see stubs/java/io/realm/Realm.java): filters a snapshot of the stored objects.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        List<E> matching = new ArrayList<>();
        for (E object : objects) {
            if (Objects.equals(Realm.fieldValue(object, fieldName), value)) {
                matching.add(object);
            }
        }
        return new RealmQuery<>(matching);
    }

    public long count() {
        return objects.size();
    }

    /**
     * Results here are a fixed list, unlike Realm's, which update live.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(objects);
    }
}
