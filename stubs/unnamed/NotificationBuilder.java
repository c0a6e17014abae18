/*
 * Stands in for androidx NotificationCompat.Builder: keeps title, text, number and the small icon
 * (set on notification) and builds a framework Notification on the given channel.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;

public final class NotificationBuilder {
    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public CharSequence title;
    public CharSequence text;
    public int number;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    // Cuts overlong texts to 5120 characters.
    public static CharSequence limit(CharSequence value) {
        return value != null && value.length() > 5120 ? value.subSequence(0, 5120) : value;
    }

    public Notification build() {
        return new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setNumber(number)
                .build();
    }
}
