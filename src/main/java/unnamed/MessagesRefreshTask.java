/*
 * Draws the messages page again, after new-message flags have been applied.
 */
package unnamed;

public final class MessagesRefreshTask implements Runnable {
    public final ScreenFragment fragment;
    public final int kind;

    public MessagesRefreshTask(ScreenFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.fragment.refreshUi();
    }
}
