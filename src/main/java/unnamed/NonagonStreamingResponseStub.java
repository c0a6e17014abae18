/*
 * Receives binder calls for a streaming ad-response listener and dispatches them to the listener
 * methods. Transaction codes 1 to 3 each unmarshal their parcelable arguments and check that the
 * parcel holds nothing more before calling the matching callback. An exception-free reply is then
 * written.
 */
package unnamed;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;

public abstract class NonagonStreamingResponseStub
    extends RemoteStub implements NonagonStreamingResponseListener {
    public NonagonStreamingResponseStub() {
        // Binder interface descriptor passed to RemoteStub for this listener.
        super("com.google.android.gms.ads.internal.request" +
                ".INonagonStreamingResponseListener"
        );
    }

    @Override
    public final boolean onTransact(int n, Parcel data, Parcel reply) {
        switch (n) {
            default:
                // Unknown codes return false and write no reply, so the binder layer treats the
                // call as unhandled.
                return false;
            case 3:
                ParcelFileDescriptor pfd = (ParcelFileDescriptor) ParcelUtils.readParcelable(data, ParcelFileDescriptor.CREATOR);
                AdMetadata adMetadata = (AdMetadata) ParcelUtils.readParcelable(data, AdMetadata.CREATOR);

                // Checks that the parcel holds no further data before the callback runs.
                ParcelUtils.ensureFullyRead(data);

                onResponseStreamWithMetadata(pfd, adMetadata);
                break;
            case 2:
                AdResponse adResponse = (AdResponse) ParcelUtils.readParcelable(data, AdResponse.CREATOR);

                ParcelUtils.ensureFullyRead(data);

                onAdResponse(adResponse);
                break;
            case 1:
                ParcelFileDescriptor pfd_ = (ParcelFileDescriptor) ParcelUtils.readParcelable(data,
                        ParcelFileDescriptor.CREATOR
                );

                ParcelUtils.ensureFullyRead(data);

                onResponseStream(pfd_);
                break;
        }

        // Reached only for codes 1 to 3, after their callback has returned without throwing.
        reply.writeNoException();

        return true;
    }
}
