/*
 * Binder proxy whose getLocation sends transaction code 20 with freshly obtained data and unwraps
 * the reply into a RemoteObject.
 */
package unnamed;

import android.os.IBinder;

public final class BinderProxy2 extends BaseBinderProxy {
    public final RemoteObject getLocation() {
        return RemoteObject.unwrap(transactAndRead(obtainData(), 20));
    }

    public BinderProxy2(IBinder binder, String descriptor, int mode) {
        super(binder, descriptor, mode);
    }
}
