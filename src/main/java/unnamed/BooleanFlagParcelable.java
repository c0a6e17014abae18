/*
 * Wraps one immutable boolean as a Parcelable, with value equality and a hash built from that
 * boolean alone. writeToParcel calls ParcelWriter.beginObject, keeps the start value it returns,
 * writes field 1's header through ParcelWriter.writeFieldHeader, writes the flag as int 1 or 0,
 * and then hands the start value to ParcelWriter.finishObject, so these calls must stay in this
 * order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class BooleanFlagParcelable extends ParcelableBase {
    public static final Parcelable.Creator<BooleanFlagParcelable> CREATOR = new ParcelableCreator(28);
    public final boolean enabled;

    public BooleanFlagParcelable(boolean enabled) {
        this.enabled = enabled;
    }

    @Override 
    public final boolean equals(Object obj) {
        if (!(obj instanceof BooleanFlagParcelable)) {
            return false;
        }
        return this.enabled == ((BooleanFlagParcelable) obj).enabled;
    }

    @Override 
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.valueOf(this.enabled)});
    }

    @Override 
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.finishObject(parcel, start);
    }
}
