/*
 * Work started on its own thread: kind 29 loads the saved preferences and settings for the
 * screen that is its owner.
 */
package unnamed;

import android.app.Activity;

public final class WorkerRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public WorkerRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (kind == 29) {
            DateeUtils.loadPreferences((Activity) owner);
        }
    }
}
