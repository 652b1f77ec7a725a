// small working replacement of Realm Java's io.realm.RealmResults (for the JVM): a read-only list that runs its query
// again when read after its class changed (live results), or a fixed snapshot. Change listeners are called after each
// commit that changed the class, on the looper of the thread that added them.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private List<E> rows;
    private int version = -1;

    RealmResults(Realm realm, RealmQuery<E> query, List<E> snapshot) {
        this.realm = realm;
        this.query = query;
        this.rows = snapshot;
    }

    private synchronized List<E> rows() {
        if (query != null) {
            int current = realm.store.version(query.clazz);
            if (current != version || rows == null) {
                rows = query.run();
                version = current;
            }
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public E first() {
        List<E> list = rows();
        if (list.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return list.get(0);
    }

    /** A list of the current rows that later changes do not touch. */
    public RealmResults<E> createSnapshot() {
        return new RealmResults<>(realm, null, new ArrayList<>(rows()));
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    /** Deletes the current rows from the store; needs a write transaction. */
    public boolean deleteAllFromRealm() {
        realm.checkWrite();
        List<E> list = new ArrayList<>(rows());
        for (E row : list) realm.store.remove(row);
        return !list.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        if (query == null) throw new IllegalStateException("A snapshot does not change, so it takes no listeners.");
        realm.checkOpen();
        realm.store.watch(this, query.clazz, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (query != null) realm.store.unwatch(this, listener);
    }

    public void removeAllChangeListeners() {
        if (query != null) realm.store.unwatch(this, null);
    }
}
