/*
 * Stands in for the Play services object handle returned by a binder call: unwrap reads the
 * binder from a reply parcel (null when there is none) and recycles the parcel.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
public final class RemoteObject {
    public final IBinder binder;

    public RemoteObject(IBinder binder) {
        this.binder = binder;
    }

    public static RemoteObject unwrap(Parcel reply) {
        IBinder binder = reply.readStrongBinder();
        reply.recycle();
        return binder == null ? null : new RemoteObject(binder);
    }
}
