/*
 * Stand-in for Play Billing's argument check: fail(message) throws.
 */
package unnamed;

public final class ArgumentChecks {
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
