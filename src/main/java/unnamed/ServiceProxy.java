/*
 * Binder proxy forwarding its binder, string and int unchanged to the base class.
 */
package unnamed;

import android.os.IBinder;

public final class ServiceProxy extends BaseBinderProxy implements RemoteService {
    public ServiceProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
