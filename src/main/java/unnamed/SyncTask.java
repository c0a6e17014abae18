/*
 * Starts a location request of the FrontPage from any thread: the request itself runs on the UI
 * thread, whose looper receives the location updates. The flag asks for the location permission
 * first.
 */
package unnamed;

import datee.mobi.FrontPage;

public final class SyncTask implements Runnable {
    public final FrontPage page;
    public final boolean checkPermissions;
    public final int kind;

    public SyncTask(FrontPage page, boolean checkPermissions, int kind) {
        this.page = page;
        this.checkPermissions = checkPermissions;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (!DateeUtils.isMainThread()) {
            this.page.runOnUiThread(this);
            return;
        }
        this.page.requestLocation(this.checkPermissions);
    }
}
