// small working replacement of Realm Java's @PrimaryKey (io.realm, for the JVM): marks the field insertOrUpdate upserts on.
package io.realm.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
