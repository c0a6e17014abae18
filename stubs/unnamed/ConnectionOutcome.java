/*
 * Stands in for the Play services connection result: its status code and the PendingIntent that
 * can resolve it (null when none).
 */
package unnamed;

import android.app.PendingIntent;
public final class ConnectionOutcome {
    public final int statusCode;
    public final PendingIntent resolution;

    public ConnectionOutcome(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }
}
