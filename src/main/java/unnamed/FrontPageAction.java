/*
 * Kind 5: the server says dating is paused, so the FrontPage hands over to the inactive-dating
 * screen.
 */
package unnamed;

import datee.mobi.FrontPage;

public final class FrontPageAction implements Runnable {
    public final FrontPage page;
    public final int kind;

    public FrontPageAction(FrontPage page, int kind) {
        this.page = page;
        this.kind = kind;
    }

    @Override
    public final void run() {
        DateeUtils.startInactiveDating(this.page);
    }
}
