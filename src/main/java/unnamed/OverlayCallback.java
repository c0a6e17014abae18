/*
 * Closes a screen when it was slid closed: the listener that the user-details and global-chat
 * screens give their slide-to-close settings.
 */
package unnamed;

import android.app.Activity;

public final class OverlayCallback implements RefreshListener {
    public final Activity activity;

    public OverlayCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.finish();
    }
}
