// small working replacement of Realm Java's io.realm.RealmChangeListener (for the JVM): told after a commit that
// changed the watched class.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
