/*
 * Draws the Popular Today grid again once its profiles have arrived.
 */
package unnamed;

import datee.mobi.TopTodayFragment;

public final class MatchRefreshRunnable implements Runnable {
    public final TopTodayFragment fragment;
    public final int kind;

    public MatchRefreshRunnable(TopTodayFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.fragment.refreshGrid();
    }
}
