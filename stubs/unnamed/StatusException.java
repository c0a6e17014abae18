/*
 * Stands in for the Play services API exception: the failed Status, with its code as the message.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        super(String.valueOf(status.statusCode));
        this.status = status;
    }
}
