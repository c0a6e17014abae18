/*
 * Delayed jobs of the FrontPage and of the matches page (HotOrNotFragment), chosen by mode.
 * FrontPage: 0 runs the periodic sync every 5 seconds while the page lives; 1 ends a location
 * request that brought no fix within 3 seconds, as if GPS were off (the default location is used);
 * 2 asks for the own profile again; 3 checks for new messages again. HotOrNotFragment: 0 shows the
 * notification dot while a location fix is known, checking every 5 seconds while the page runs;
 * 1 is the idle task posted 5 seconds after setup, of which nothing more is known; 2 tries again to
 * load the first listings.
 */
package unnamed;

import android.location.LocationManager;

import datee.mobi.FrontPage;

public final class DelayedTask implements Runnable {
    public final Object owner;
    public final int mode;

    public DelayedTask(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (this.owner instanceof FrontPage) {
            FrontPage page = (FrontPage) this.owner;
            switch (this.mode) {
                case 0:
                    if (!page.destroyed) {
                        page.runPeriodicSync();
                        page.mainHandler.postDelayed(this, 5000);
                    }
                    break;
                case 1:
                    if (DateeUtils.locationMode != 1) {
                        page.onProviderDisabled(LocationManager.GPS_PROVIDER);
                    }
                    break;
                case 2:
                    page.fetchProfileInfo();
                    break;
                default:
                    page.checkNewMessages();
            }
            return;
        }
        HotOrNotFragment fragment = (HotOrNotFragment) this.owner;
        switch (this.mode) {
            case 0:
                if (!fragment.fragmentStopped) {
                    HotOrNotFragment.animateNotificationDot(fragment, DateeUtils.hasValidLocation());
                    fragment.delayHandler.postDelayed(this, 5000);
                }
                break;
            case 2:
                fragment.maybeWriteDefaults();
                break;
            default:
        }
    }
}
