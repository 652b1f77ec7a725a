// small working replacement of Realm Java's io.realm.internal.RealmObjectProxy (for the JVM). The in-memory store keeps
// plain model objects, so no class implements it and the models' constructors never call it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
