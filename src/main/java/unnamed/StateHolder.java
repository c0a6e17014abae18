/*
 * Holds mutable timing and status state for one StateSource: two int-keyed SparseArrays, start,
 * deadline, interval and last-time values, a retry count, and paused, closed and ready flags, all
 * public for other code to read and write.
 */
package unnamed;

import android.util.SparseArray;

public final class StateHolder {
    public final StateSource source;
    public final SparseArray timers;
    public final SparseArray listeners;
    public long startTime;
    public long deadline;
    public long interval;
    public long lastTimeNanos;
    public int retries;
    public boolean paused;
    public boolean closed;
    public boolean ready;

    /**
     * The constructor leaves every number at zero and every flag false.
     */
    public StateHolder(StateSource source) {
        this.source = source;
        this.timers = new SparseArray();
        this.listeners = new SparseArray();
        byte[] buffer = new byte[128];
        new BitReader(buffer, 0, 0);
        this.ready = false;
    }
}
