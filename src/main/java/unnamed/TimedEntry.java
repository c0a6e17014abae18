/*
 * A user id with the time (in seconds) of the like it stands for.
 */
package unnamed;

public final class TimedEntry {
    public final String id;
    public final long timestamp;

    public TimedEntry(String id, long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
    }
}
