/*
 * Stands in for CameraX's API 34 helper: the context's virtual device id.
 */
package unnamed;

import android.content.Context;

public final class ApiHelper {
    public static int getDeviceId(Context context) {
        return context.getDeviceId();
    }
}
