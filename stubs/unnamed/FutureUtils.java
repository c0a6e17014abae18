/*
 * Stands in for CameraX's Futures helpers.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Both helpers pass results on through follow; transformAsync turns a cancelled or interrupted
 * input into a cancelled output, and a null from the function into a NullPointerException.
 */
public final class FutureUtils {
    /** When input succeeds, function runs on executor and the result follows the future it returns. */
    public static TransformedFuture transformAsync(PendingFuture input, AsyncTransform function, Executor executor) {
        TransformedFuture output = new TransformedFuture();
        input.addListener(() -> {
            Object value;
            try {
                value = input.get();
            } catch (ExecutionException e) {
                output.setException(e.getCause());
                return;
            } catch (CancellationException | InterruptedException e) {
                output.cancel(false);
                return;
            }
            try {
                PendingFuture next = function.apply(value);
                if (next == null) {
                    output.setException(new NullPointerException("AsyncFunction.apply returned null instead of a Future."));
                } else {
                    output.follow(next);
                }
            } catch (Exception e) {
                output.setException(e);
            }
        }, executor);
        return output;
    }

    public static ListenableValue nonCancelling(PendingFuture future) {
        ListenableValue output = new ListenableValue();
        output.follow(future);
        return output;
    }
}
