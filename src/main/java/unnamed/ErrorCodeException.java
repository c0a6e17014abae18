/*
 * Pairs a message with an integer code; as a direct Throwable subclass it escapes catch
 * (Exception) blocks.
 */
package unnamed;

public final class ErrorCodeException extends Throwable {
    public final int errorCode;

    // No stack trace is captured.
    @Override
    public final Throwable fillInStackTrace() {
        return this;
    }

    public ErrorCodeException(String str, int i) {
        super(str);
        this.errorCode = i;
    }
}
