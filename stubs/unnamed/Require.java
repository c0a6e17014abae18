/*
 * Stands in for the Play services argument check: check throws IllegalArgumentException with the
 * message when the condition is false.
 */
package unnamed;
public final class Require {

    public static void check(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
