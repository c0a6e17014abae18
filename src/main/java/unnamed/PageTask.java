/*
 * Jobs of the FrontPage, chosen by mode: 0 loads the saved preferences and data (FrontPage runs it
 * on its own thread), 1 to 3 handle the pending link again, 4 updates the subscription badge, 6 runs
 * the periodic sync and 7 loads the interstitial ad.
 */
package unnamed;

import datee.mobi.FrontPage;

public final class PageTask implements Runnable {
    public final FrontPage page;
    public final int mode;

    public PageTask(FrontPage page, int mode) {
        this.page = page;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DateeUtils.loadPreferences(this.page);
                break;
            case 4:
                this.page.updateSubscriptionBadge();
                break;
            case 6:
                this.page.runPeriodicSync();
                break;
            case 7:
                this.page.loadInterstitialAd();
                break;
            default:
                this.page.processPendingAction();
        }
    }
}
