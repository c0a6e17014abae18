/*
 * Stands in for the Play services API exception whose Status carries a resolution.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
public class ResolvableStatusException extends StatusException {

    public ResolvableStatusException(Status status) {
        super(status);
    }
}
