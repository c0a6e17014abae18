/*
 * Main-thread end of a page load (kind 3, photo feed): the next request may go out, the spinner
 * goes away and the list shows the new entries.
 */
package unnamed;

import datee.mobi.PhotoFeed;

public final class ReloadRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public ReloadRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                PhotoFeed feed = (PhotoFeed) this.owner;
                feed.loading = false;
                feed.showProgress(false);
                feed.feedAdapter.notifyDataSetChanged();
                return;
            }
            default:
                return;
        }
    }
}
