/*
 * Runs one of three FrontPage actions chosen by mode: 0 handles the pending link, 1 updates the
 * subscription badge, and any other value sends a local "ProfileInfoReceivedAndProcessed"
 * broadcast.
 */
package unnamed;

import android.content.Intent;

import datee.mobi.FrontPage;

public final class FrontPageRunnable implements Runnable {
    public final int mode;
    public final DateeBroadcastReceiver owner;

    public FrontPageRunnable(DateeBroadcastReceiver receiver, int mode) {
        this.mode = mode;
        this.owner = receiver;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // The receiver's owner must be a FrontPage, because every branch casts it.
                FrontPage oneOfTheStackedPagesInTheCoordinator = (FrontPage) this.owner.owner;
                int stateSaved = FrontPage.DEFAULT_STATE;
                oneOfTheStackedPagesInTheCoordinator.processPendingAction();
                break;
            case 1:
                FrontPage frontPage = (FrontPage) this.owner.owner;
                int defaultState = FrontPage.DEFAULT_STATE;
                frontPage.updateSubscriptionBadge();
                break;
            default:
                Intent intent = new Intent("ProfileInfoReceivedAndProcessed");
                // The FrontPage also serves as the context for getting the LocalBroadcaster
                // instance.
                LocalBroadcaster.getInstance((FrontPage) this.owner.owner).sendBroadcast(intent);
        }
    }
}
