// small working replacement of Realm Java's io.realm.RealmList (for the JVM): a plain list held by a model field.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
