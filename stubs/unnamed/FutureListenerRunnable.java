/*
 * Stands in for Guava's callback listener: once the future completes, hands its value or failure
 * to the callback.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

public final class FutureListenerRunnable implements Runnable {
    public final ChainedFuture future;
    public final int kind;
    public final ResetRunnable callback;

    public FutureListenerRunnable(ChainedFuture future, int kind, ResetRunnable callback) {
        this.future = future;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object value;
        try {
            value = future.get();
        } catch (ExecutionException e) {
            callback.onFailure(e.getCause());
            return;
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(value);
    }
}
