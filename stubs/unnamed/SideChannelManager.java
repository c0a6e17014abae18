/*
 * Stands in for androidx NotificationManagerCompat's side-channel manager. There are no
 * side-channel listener services here, so each NotifyTask handed to its handler is posted
 * through the platform NotificationManager instead.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class SideChannelManager {
    public final Handler handler;

    public SideChannelManager(Context context) {
        NotificationHelper helper = new NotificationHelper(context);
        this.handler = new Handler(Looper.getMainLooper(), message -> {
            NotifyTask task = (NotifyTask) message.obj;
            helper.platform.notify(null, task.id, task.notification);
            return true;
        });
    }
}
