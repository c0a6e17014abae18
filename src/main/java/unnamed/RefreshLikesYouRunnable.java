/*
 * Redraws the Likes You rows again later (kind 1), once the grid has stopped.
 */
package unnamed;

public final class RefreshLikesYouRunnable implements Runnable {
    public final int kind;
    public final MultiTypeAdapter adapter;
    public final boolean updateDistance;

    public RefreshLikesYouRunnable(int kind, MultiTypeAdapter adapter, boolean updateDistance) {
        this.kind = kind;
        this.adapter = adapter;
        this.updateDistance = updateDistance;
    }

    @Override
    public final void run() {
        this.adapter.refreshLikesYou(this.updateDistance);
    }
}
