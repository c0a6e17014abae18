/*
 * Stands in for Kotlin's class reference lookup; the Java class already answers its simple name.
 */
package unnamed;
public final class ClassNames {

    public static Class of(Class type) {
        return type;
    }
}
