/*
 * Wraps a Status in a ResolvableStatusException when its Z field is non-null, and otherwise in a
 * plain StatusException.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public abstract class StatusConverter {
    public static StatusException fromStatus(Status status) {
        return status.Z != null ? new ResolvableStatusException(status) : new StatusException(status);
    }
}
