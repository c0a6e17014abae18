/*
 * Stands in for the library's scheduler contract: run a task after a delay, and run the tasks
 * that are due.
 */
package unnamed;
public interface DelayedScheduler {
    void schedule(Runnable task, long delay);

    void flush();
}
