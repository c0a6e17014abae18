/*
 * Wraps one immutable boolean as a Parcelable, with value equality and a hash built from that
 * boolean alone. writeToParcel calls dt7.l, keeps the start value it returns, writes field 1's
 * header through dt7.k, writes the flag as int 1 or 0, and then hands the start value to dt7.m, so
 * these calls must stay in this order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class BooleanFlagParcelable extends q0 {
    public static final Parcelable.Creator<BooleanFlagParcelable> CREATOR = new IndexedCreator(28);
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
        int start = dt7.l(parcel, 20293);
        dt7.k(parcel, 1, 4);
        parcel.writeInt(this.enabled ? 1 : 0);
        dt7.m(parcel, start);
    }
}
