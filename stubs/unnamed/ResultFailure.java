/*
 * Stands in for Kotlin's failed result: the exception a guarded block ended with.
 */
package unnamed;
public final class ResultFailure {
    public final Throwable exception;

    public ResultFailure(Throwable exception) {
        this.exception = exception;
    }
}
