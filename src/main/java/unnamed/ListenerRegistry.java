/*
 * Holds an executor, a private lock object, a pending list and a closed flag. The constructor
 * rejects a null executor through getClass() and does not keep the cancellation source.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class ListenerRegistry {
    public boolean closed;
    public final Executor executor;
    public final Object lock;
    public final ArrayList pending;

    public ListenerRegistry(Executor executor, CancelSignal cancellationSource) {
        executor.getClass();
        this.executor = executor;
        this.lock = new Object();
        this.pending = new ArrayList();
    }
}
