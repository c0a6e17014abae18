/*
 * Base for continuations that carry an ExecutionContext, taken from the constructor or inherited
 * from the parent continuation.
 */
package unnamed;

import java.util.Objects;

public abstract class ContinuationImpl extends BaseContinuation {
    public final ExecutionContext context;
    public transient ByteRange intercepted;
    public ContinuationImpl(ByteRange continuation, ExecutionContext context) {
        super(continuation);
        this.context = context;
    }

    public ContinuationImpl(ByteRange continuation) {
        // With no parent continuation the context is null, and getContext then throws
        // NullPointerException.
        this(continuation, continuation != null ? continuation.getContext() : null);
    }

    @Override
    public ExecutionContext getContext() {
        ExecutionContext context = this.context;
        Objects.requireNonNull(context);
        return context;
    }

    @Override
    public void releaseIntercepted() {
        ByteRange intercepted = this.intercepted;
        // Work is needed only when a separate intercepted continuation exists, not when the field
        // is null or this object itself.
        if (intercepted != null && intercepted != this) {
            ContextElement element = getContext().get(InterceptorKey.INSTANCE);
            Objects.requireNonNull(element);
            Interceptor interceptor = (Interceptor) element;
            DispatchedWrapper dispatched = (DispatchedWrapper) intercepted;
            // wait until the dispatched continuation is no longer claimed
            do {
            } while (DispatchedWrapper.stateUpdater.get(dispatched) == DispatchMarkers.CLAIMED);
            Object obj = DispatchedWrapper.stateUpdater.get(dispatched);
            PendingRequest pendingRequest = obj instanceof PendingRequest ? (PendingRequest) obj : null;
            if (pendingRequest != null) {
                pendingRequest.release();
            }
        }
        // The completed marker replaces the reference whichever branch ran above.
        this.intercepted = CompletedMarker.INSTANCE;
    }
}
