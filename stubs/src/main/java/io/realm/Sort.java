// small working replacement of Realm Java's io.realm.Sort (for the JVM): order for RealmQuery.sort.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
