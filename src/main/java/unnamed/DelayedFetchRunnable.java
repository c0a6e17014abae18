/*
 * A listing fetch of the matches page, run later under the request tag it was made with.
 */
package unnamed;

public final class DelayedFetchRunnable implements Runnable {
    public final HotOrNotFragment fragment;
    public final int position;
    public final String requestId;
    public final int kind;

    public DelayedFetchRunnable(HotOrNotFragment fragment, int position, String requestId, int kind) {
        this.fragment = fragment;
        this.position = position;
        this.requestId = requestId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.fragment.fetchListings(this.position, this.requestId);
    }
}
