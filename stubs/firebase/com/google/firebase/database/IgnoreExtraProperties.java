// Replacement for Firebase's @IgnoreExtraProperties: stored properties the class lacks are skipped
// (this replacement skips them for every class, so nothing reads the mark).
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
