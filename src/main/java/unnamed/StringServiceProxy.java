/*
 * Client-side binder proxy: each getter sends a transaction, code 1 or 2, with fresh request data
 * and returns the single string in the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

public final class StringServiceProxy extends BaseBinderProxy implements StringService {
    public StringServiceProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }

    @Override
    public final String getPrimaryString() {
        // The string must be read before the reply parcel is recycled, because a recycled parcel
        // can be reused.
        Parcel reply = transactAndRead(obtainData(), 1);
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final String getSecondaryString() {
        Parcel reply = transactAndRead(obtainData(), 2);
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }
}
