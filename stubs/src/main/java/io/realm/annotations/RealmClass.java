// small working replacement of Realm Java's @RealmClass (io.realm, for the JVM): the stored class name (informational here).
package io.realm.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmClass {
    String name() default "";
}
