/*
 * Result for a cancelled continuation that carries the cancellation cause and a handled flag, plus
 * an int field that resumedUpdater updates atomically.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class ContinuationCancelled extends ThrowableResult {
    public static final AtomicIntegerFieldUpdater resumedUpdater = AtomicIntegerFieldUpdater.newUpdater(ContinuationCancelled.class, "_resumed$volatile");
    private volatile int _resumed$volatile = 0;

    public ContinuationCancelled(PendingRequest pendingRequest, Throwable cause, boolean handled) {
        // With no cause, a CancellationException naming the pending request is used instead, so
        // the stored throwable is never null.
        super(cause == null ? new CancellationException("Continuation " + pendingRequest + " was cancelled normally") : cause, handled);
    }
}
