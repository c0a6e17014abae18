/*
 * Stands in for the coroutine library's internal error helper: fail throws IllegalStateException
 * with the message.
 */
package unnamed;
public final class ErrorUtil {

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
