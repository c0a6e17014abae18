/*
 * Error subclass that carries a message, a cause, or both; because it is an Error, code that
 * throws it need not declare it.
 */
package unnamed;

public final class AppError extends Error {
    public AppError(String message) {
        super(message);
    }

    public AppError(Throwable cause) {
        super(cause);
    }

    public AppError(String message, Throwable cause) {
        super(message, cause);
    }
}
