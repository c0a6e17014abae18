/*
 * Stands in for Glide's RequestTracker as built by the lifecycle retriever.
 */
package unnamed;

public final class RequestTrackerFactory {
    public final int kind;

    public RequestTrackerFactory(int kind) {
        this.kind = kind;
    }
}
