/*
 * Forwards banner load results across a Binder to a remote callback. Each method obtains a data
 * parcel, writes its one argument into it and sends it under a fixed transaction code.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

// Binder proxy that forwards banner callbacks to the remote IBannerCallback
public final class BannerCallbackProxy extends BaseBinderProxy implements BannerCallbackApi {
    public BannerCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.mediation.client.rtb.IBannerCallback", 6);
    }

    @Override
    public final void onBannerLoaded(WrappedObject view) {
        Parcel parcel = obtainData();
        ParcelUtils.writeBinder(parcel, view);
        // Transaction codes 1 here and 3 below must match the method numbering that the remote
        // side reads.
        send(parcel, 1);
    }

    @Override
    public final void onBannerError(ErrorParcel error) {
        Parcel parcel = obtainData();
        ParcelUtils.writeParcelable(parcel, error);
        send(parcel, 3);
    }
}
