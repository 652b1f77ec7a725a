// small working replacement of Realm Java (io.realm.Realm) for the JVM, where the real native library cannot load.
// One in-memory store per configuration path, kept for the process's life. A write transaction holds the store's lock
// (cancel restores the tables); insertOrUpdate stores a copy of the object, replacing the one with the same
// @PrimaryKey; queries read the stored objects' fields by reflection. After a commit the change listeners of the
// classes it changed are called on the looper of the thread that added them.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static volatile Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> STORES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    final Store store;
    private volatile boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    /** Keeps the application context and sets the default configuration (default.realm in its files dir). */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return new Realm(STORES.computeIfAbsent(configuration.getPath(), p -> new Store()));
    }

    public void beginTransaction() {
        checkOpen();
        if (store.lock.isHeldByCurrentThread()) throw new IllegalStateException("The Realm is already in a write transaction");
        store.lock.lock();
        store.begin();
    }

    public void commitTransaction() {
        checkWrite();
        Set<Class<?>> changed = store.end(false);
        store.lock.unlock();
        store.notifyChanged(changed);
    }

    public void cancelTransaction() {
        checkWrite();
        store.end(true);
        store.lock.unlock();
    }

    public boolean isInTransaction() {
        return !closed && store.lock.isHeldByCurrentThread();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void insertOrUpdate(RealmModel object) {
        checkWrite();
        store.upsert(copy(object));
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkWrite();
        store.clear(clazz);
    }

    public void deleteAll() {
        checkWrite();
        for (Class<?> clazz : store.classes()) store.clear(clazz);
    }

    @Override
    public void close() {
        if (isInTransaction()) cancelTransaction();
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    void checkWrite() {
        checkOpen();
        if (!store.lock.isHeldByCurrentThread()) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    /** Stored fields: instance fields of the class and its superclasses below RealmObject, without @Ignore. */
    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> list = new ArrayList<>();
            for (Class<?> k = c; k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Ignore.class)) continue;
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            return list;
        });
    }

    /** The field a query names, by Java field name or by @RealmField name. */
    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            RealmField rf = f.getAnnotation(RealmField.class);
            if (f.getName().equals(name) || (rf != null && rf.name().equals(name))) return f;
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + clazz.getSimpleName());
    }

    static Object read(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object copy(Object source) {
        try {
            Constructor<?> constructor = source.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object target = constructor.newInstance();
            for (Field f : fields(source.getClass())) f.set(target, f.get(source));
            return target;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + source.getClass().getName(), e);
        }
    }

    /** The tables of one configuration; versions count the changes per class, for live results. */
    static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        private final Map<Class<?>, List<Object>> tables = new HashMap<>();
        private final Map<Class<?>, Integer> versions = new HashMap<>();
        private final Set<Class<?>> changed = new HashSet<>();
        private final Map<Class<?>, List<Object>> backup = new HashMap<>();
        private final List<Object[]> watches = new CopyOnWriteArrayList<>(); // {results, class, listener, handler}

        private List<Object> table(Class<?> clazz) {
            return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
        }

        private void touch(Class<?> clazz) {
            changed.add(clazz);
            versions.merge(clazz, 1, Integer::sum);
        }

        private static void mark(Object object, boolean removed) {
            if (object instanceof RealmObject) ((RealmObject) object).realm$removed = removed;
        }

        synchronized Set<Class<?>> classes() {
            return new HashSet<>(tables.keySet());
        }

        synchronized List<Object> rows(Class<?> clazz) {
            return new ArrayList<>(table(clazz));
        }

        synchronized int version(Class<?> clazz) {
            return versions.getOrDefault(clazz, 0);
        }

        synchronized void begin() {
            changed.clear();
            backup.clear();
            tables.forEach((c, rows) -> backup.put(c, new ArrayList<>(rows)));
        }

        synchronized Set<Class<?>> end(boolean rollback) {
            Set<Class<?>> result = new HashSet<>(changed);
            if (rollback) {
                tables.values().forEach(rows -> rows.forEach(o -> mark(o, true)));
                tables.clear();
                tables.putAll(backup);
                tables.values().forEach(rows -> rows.forEach(o -> mark(o, false)));
                result.forEach(this::touch);
                result.clear();
            }
            backup.clear();
            changed.clear();
            return result;
        }

        synchronized void upsert(Object object) {
            List<Object> table = table(object.getClass());
            int index = -1;
            for (Field key : fields(object.getClass())) {
                if (!key.isAnnotationPresent(PrimaryKey.class)) continue;
                Object value = read(key, object);
                for (int i = 0; i < table.size() && index < 0; i++) if (Objects.equals(read(key, table.get(i)), value)) index = i;
            }
            if (index >= 0) mark(table.set(index, object), true);
            else table.add(object);
            if (object instanceof RealmObject) ((RealmObject) object).realm$store = this;
            touch(object.getClass());
        }

        synchronized void remove(Object object) {
            if (table(object.getClass()).removeIf(o -> o == object)) {
                mark(object, true);
                touch(object.getClass());
            }
        }

        synchronized void clear(Class<?> clazz) {
            table(clazz).forEach(o -> mark(o, true));
            table(clazz).clear();
            touch(clazz);
        }

        void watch(RealmResults<?> results, Class<?> clazz, RealmChangeListener<?> listener) {
            Looper looper = Looper.myLooper();
            watches.add(new Object[]{results, clazz, listener, looper != null ? new Handler(looper) : null});
        }

        void unwatch(RealmResults<?> results, RealmChangeListener<?> listener) {
            watches.removeIf(w -> w[0] == results && (listener == null || w[2] == listener));
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void notifyChanged(Set<Class<?>> classes) {
            for (Object[] w : watches) {
                if (!classes.contains(w[1])) continue;
                RealmResults<?> results = (RealmResults<?>) w[0];
                Runnable call = () -> {
                    if (watches.contains(w) && results.isValid()) ((RealmChangeListener) w[2]).onChange(results);
                };
                if (w[3] != null) ((Handler) w[3]).post(call);
                else call.run();
            }
        }
    }
}
