// Stand-in for the Realm database, whose served library needs Android's native code and a Gradle bytecode step.
// An in-memory store shared by the whole process: one copy per @PrimaryKey value for each class, guarded by one lock.
// A cancelled transaction puts back what the store held when it began.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<Class<?>, Map<Object, Object>> STORE = new HashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private static final Realm INSTANCE = new Realm();

    private Map<Class<?>, Map<Object, Object>> beforeTransaction;

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    /**
     * Nesting a begin here overwrites the snapshot, while Realm throws IllegalStateException when
     * a write transaction is already open.
     */
    public void beginTransaction() {
        WRITE_LOCK.lock();
        synchronized (STORE) {
            beforeTransaction = new HashMap<>();
            STORE.forEach((clazz, objects) -> beforeTransaction.put(clazz, new LinkedHashMap<>(objects)));
        }
    }

    /**
     * Only the maps are snapshotted, so fields changed directly on stored objects stay changed,
     * unlike a Realm rollback.
     */
    public void cancelTransaction() {
        synchronized (STORE) {
            STORE.clear();
            STORE.putAll(beforeTransaction);
        }
        WRITE_LOCK.unlock();
    }

    /** The store lives as long as the process: an instance holds nothing of its own to release. */
    public void close() {
    }

    public void commitTransaction() {
        WRITE_LOCK.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    /**
     * Needs no open transaction here, unlike Realm, which throws IllegalStateException, and the
     * returned copy is the stored object itself.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        E copy = copy(object);
        synchronized (STORE) {
            STORE.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<>()).put(primaryKey(copy), copy);
        }
        return copy;
    }

    /**
     * Copies field by field, sharing linked objects and lists, whereas Realm's copy is deep.
     */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object));
        }
        return copies;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        synchronized (STORE) {
            Map<Object, Object> objects = STORE.get(clazz);
            List<E> all = new ArrayList<>();
            if (objects != null) {
                for (Object object : objects.values()) {
                    all.add(clazz.cast(object));
                }
            }
            return new RealmQuery<>(all);
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (STORE) {
            STORE.remove(clazz);
        }
    }

    public void deleteAll() {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    static Object fieldValue(Object object, String name) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(name)) {
                return get(field, object);
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getName());
    }

    private static Object primaryKey(Object object) {
        for (Field field : fields(object.getClass())) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return get(field, object);
            }
        }
        throw new IllegalArgumentException(object.getClass().getName() + " has no @PrimaryKey");
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Field field : fields(object.getClass())) {
                field.set(copy, field.get(object));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
