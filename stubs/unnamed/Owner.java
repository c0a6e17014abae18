/*
 * Stands in for the library's serial executor: tasks wait in pending and flush runs them in order
 * on the calling thread; executor is where a drain is started.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
public final class Owner {
    public final Executor executor;
    public final ArrayDeque<Runnable> pending = new ArrayDeque<>();

    public Owner(Executor executor) {
        this.executor = executor;
    }

    public void flush() {
        Runnable task;
        while ((task = next()) != null) {
            task.run();
        }
    }

    private synchronized Runnable next() {
        return pending.poll();
    }
}
