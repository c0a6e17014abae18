/*
 * Stand-in for androidx.annotation's NonNull: marks a value that is never null; checks nothing.
 */
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NonNull {
}
