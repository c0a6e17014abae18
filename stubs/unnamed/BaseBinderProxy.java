/*
 * Stands in for the Play services binder proxy base: it holds the remote binder and its interface
 * descriptor. obtainData starts a request parcel with the descriptor; transactAndRead sends it
 * under a transaction code, recycles it and returns the reply once it holds no remote exception.
 * The callers declare no RemoteException, so a failed call comes back as IllegalStateException.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
public class BaseBinderProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;
    public final int mode;

    public BaseBinderProxy(IBinder remote, String descriptor, int mode) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.mode = mode;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public final Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    public final Parcel transactAndRead(Parcel data, int transactionCode) {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(transactionCode, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            reply.recycle();
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
        }
    }
}
