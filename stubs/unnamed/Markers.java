/*
 * Stands in for Kotlin's marker of a lazy value not made yet.
 */
package unnamed;
public final class Markers {
    public static final Object UNINITIALIZED = new Object();
}
