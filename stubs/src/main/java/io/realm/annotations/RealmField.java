// small working replacement of Realm Java's @RealmField (io.realm, for the JVM): the stored column name; queries accept
// it as well as the Java field name.
package io.realm.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RealmField {
    String name() default "";
}
