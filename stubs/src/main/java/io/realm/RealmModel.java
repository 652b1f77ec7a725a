// small working replacement of Realm Java's io.realm.RealmModel (for the JVM): marker of storable classes.
package io.realm;

public interface RealmModel {
}
