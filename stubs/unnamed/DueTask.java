/*
 * Stands in for the library's delayed task entry: a runnable and the time it is due, ordered by
 * that time.
 */
package unnamed;
public final class DueTask implements Comparable<DueTask> {
    public final Runnable runnable;
    public final long runAt;

    public DueTask(Runnable runnable, long runAt) {
        this.runnable = runnable;
        this.runAt = runAt;
    }

    @Override
    public int compareTo(DueTask other) {
        return Long.compare(runAt, other.runAt);
    }
}
