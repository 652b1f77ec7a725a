// small working replacement of Realm Java's @Ignore (io.realm, for the JVM): the field is not stored.
package io.realm.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
