/*
 * Binder callback interface notified when a service call starts and when its result arrives.
 */
package unnamed;

import android.os.IInterface;

public interface ServiceCallback extends IInterface {
    void onStart();

    void onResult(ServiceCallResult result);
}
