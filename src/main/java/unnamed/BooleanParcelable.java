/*
 * Wraps one boolean for passing through a Parcel. Equality and hashing depend only on that value.
 * writeToParcel writes it as field 1, a 4-byte int, inside an object header opened and closed by
 * ParcelWriter. CREATOR reads it back.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class BooleanParcelable extends ParcelableBase {
    public static final Parcelable.Creator<BooleanParcelable> CREATOR =
            new ParcelableCreator(19);
    public final boolean value;

    public BooleanParcelable(boolean value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BooleanParcelable)) {
            return false;
        }
        BooleanParcelable booleanParcelable = (BooleanParcelable) obj;
        // Two instances are equal exactly when their booleans match; the types must match as well.
        return value == booleanParcelable.value;
    }

    @Override
    public final int hashCode() {
        // Hashes a one-element array. For example, true gives 31 + 1231 = 1262 and false gives 31
        // + 1237 = 1268.
        return Arrays.hashCode(
                new Object[]{Boolean.valueOf(value)});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // beginObject returns a position that finishObject needs to close the header, so the two
        // calls must stay paired around the field.
        int l = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeFieldHeader(parcel, 1, 4);
        // The boolean is stored as int 1 or 0 under a 4-byte header for field 1.
        parcel.writeInt(value ? 1 : 0);
        ParcelWriter.finishObject(parcel, l);
    }
}
