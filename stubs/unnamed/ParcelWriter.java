/*
 * Stands in for the Play services SafeParcel writer. An object is an int header (0xFFFF0000 | id)
 * and an int length, then its fields; a field is an int header (size << 16 | field id) and its
 * value. beginObject returns the position after the length, which finishObject needs to fill the
 * length in.
 */
package unnamed;

import android.os.Parcel;
public final class ParcelWriter {

    public static int beginObject(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void writeFieldHeader(Parcel parcel, int id, int size) {
        parcel.writeInt((size << 16) | id);
    }

    public static void finishObject(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
