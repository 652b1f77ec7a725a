// small working replacement of Realm Java's io.realm.RealmObject (for the JVM): base of the model classes. An object
// is managed once a copy of it is stored by Realm.insertOrUpdate (the stored copy is what queries return).
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient Realm.Store realm$store;
    transient boolean realm$removed;

    /** False once the stored object was deleted or replaced; true for objects never stored. */
    public boolean isValid() {
        return !realm$removed;
    }

    public boolean isManaged() {
        return realm$store != null;
    }

    /** Deletes this stored object; needs a write transaction on its Realm. */
    public void deleteFromRealm() {
        if (realm$store == null) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        if (!realm$store.lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        realm$store.remove(this);
    }
}
