/*
 * Takes the server's notification time stamp carried by a push (sts): a newer one becomes the
 * stored server notifications time, so the next notification poll does not count what the push
 * already announced as missed.
 */
package unnamed;

import android.content.Context;

import app.datee.core.SettingsStore;

public final class StatusTask implements Runnable {
    public final Context context;
    public final long timestamp;

    public StatusTask(Context context, long timestamp) {
        this.context = context;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        if (timestamp > DateeUtils.serverTimestamp) {
            DateeUtils.serverTimestamp = timestamp;
            SettingsStore.saveServerNotificationsTimestamp(context, timestamp);
        }
    }
}
