/*
 * Stands in for androidx NotificationManagerCompat: the platform NotificationManager plus the
 * lock and the shared side-channel manager for notifications that ask for the side channel.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationHelper {
    public static final Object sLock = new Object();
    public static SideChannelManager sSideChannelManager;
    public final NotificationManager platform;

    public NotificationHelper(Context context) {
        this.platform = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
