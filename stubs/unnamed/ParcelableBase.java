/*
 * Stands in for the Play services SafeParcelable base: a Parcelable with no file descriptors to
 * describe.
 */
package unnamed;

import android.os.Parcelable;
public abstract class ParcelableBase implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
