/*
 * One request in flight, kept for 60 seconds by DataHolder.recordEntryIfNew so that the same
 * request is not sent twice: the parameters it was sent with and its time in seconds.
 */
package unnamed;

public final class RecentEntry {
    public String label;
    public long timestamp;
}
