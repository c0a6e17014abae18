/*
 * Timers of the direct-message screen, by kind: 0 redraws the countdown to the next free message
 * every second, 1 works the free messages out again every minute, and 2 retries
 * refreshFreeMessages once (it waits for the screen to be resumed). Kinds 0 and 1 stop when the
 * screen is leaving.
 */
package unnamed;

import datee.mobi.DirectMessageOptions;

public final class CountdownRunnable implements Runnable {
    public final DirectMessageOptions activity;
    public final int kind;

    public CountdownRunnable(DirectMessageOptions activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            activity.refreshFreeMessages();
            return;
        }
        if (activity.exitRequested) {
            return;
        }
        if (kind == 0) {
            activity.updateFreeMessageText();
            activity.handler.postDelayed(this, 1000L);
        } else {
            activity.refreshFreeMessages();
            activity.handler.postDelayed(this, 60000L);
        }
    }
}
