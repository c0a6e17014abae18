/*
 * Stands in for the Play services creators of the parcelables written through ParcelWriter,
 * picked by kind: 18 ParcelableSettings, 19 BooleanParcelable, 28 BooleanFlagParcelable. Fields
 * it does not know are skipped by their size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
/**
 * Rebuilds one of three parcelable types, picked by kind, from a parcel of tagged fields. The
 * object's header gives its length, and each field's int header gives the field's number and byte
 * size. Four-byte fields numbered 0 to 6 are kept as ints and kind 18's field 7 is read as a
 * float. Any other field is skipped, and a field never seen stays 0, which reads as false.
 */
public final class ParcelableCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        parcel.readInt();
        int length = parcel.readInt();
        int end = parcel.dataPosition() + length;
        int[] ints = new int[7];
        float scale = 0f;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int field = header & 0xFFFF;
            // For example, header 0x00040003 gives field 3 with size 4, so the next int lands in
            // ints[3].
            int size = header >>> 16;
            if (kind == 18 && field == 7) {
                scale = parcel.readFloat();
            } else if (field < ints.length && size == 4) {
                ints[field] = parcel.readInt();
            } else {
                parcel.setDataPosition(parcel.dataPosition() + size);
            }
        }
        // Jumps to the stated end, so the parcel ends up past this object even if the fields read
        // fell short of that end or ran beyond it.
        parcel.setDataPosition(end);
        switch (kind) {
            case 18:
                return new ParcelableSettings(ints[2], ints[3], ints[4], ints[5] != 0, ints[6] != 0, scale);
            case 19:
                return new BooleanParcelable(ints[1] != 0);
            default:
                return new BooleanFlagParcelable(ints[1] != 0);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 18:
                return new ParcelableSettings[size];
            case 19:
                return new BooleanParcelable[size];
            default:
                return new BooleanFlagParcelable[size];
        }
    }
}
