/*
 * Asks the FrontPage again for the other users' profiles, once a session may exist.
 */
package unnamed;

import datee.mobi.FrontPage;

public final class FetchOthersTask implements Runnable {
    public final int kind;
    public final FrontPage page;
    public final boolean force;

    public FetchOthersTask(int kind, FrontPage page, boolean force) {
        this.kind = kind;
        this.page = page;
        this.force = force;
    }

    @Override
    public final void run() {
        FrontPage.fetchOtherProfiles(this.page, this.force);
    }
}
