/*
 * Stands in for the Play services binder stub base that registers itself under an interface
 * descriptor (none when it is null) and is its own binder.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
public abstract class RemoteStub extends Binder implements IInterface {

    protected RemoteStub(String descriptor) {
        if (descriptor != null) {
            attachInterface(this, descriptor);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
