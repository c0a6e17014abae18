/*
 * Holds six fixed settings values and writes them to an Android Parcel as numbered fields. Each
 * field is preceded by a ParcelWriter header, and the whole object is enclosed by beginObject and
 * finishObject. The two booleans are written as the ints 1 or 0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableSettings extends ParcelableBase
{
	public final int code;
	public final int level;
	public final int count;
	public final boolean enabled;
	public final boolean visible;
	public final float	scale;

	public static final Parcelable.Creator <ParcelableSettings>	CREATOR	=	new	ParcelableCreator	(18);

	public ParcelableSettings	(final int code, final int level, final int count, final boolean enabled, final boolean visible, final float scale)
	{
		this.code = code;
		this.level = level;
		this.count = count;
		this.enabled = enabled;
		this.visible = visible;
		this.scale = scale;
	}

	@Override
	public final void writeToParcel (final Parcel parcel, final int n)
	{
		// The value returned here must be passed to finishObject at the end so the object can be
		// closed.
		int start = ParcelWriter.beginObject (parcel, 20293);

		// Field numbers run 2 through 7 in declaration order; each header is given 4, the byte
		// size of the int or float written after it.
		ParcelWriter.writeFieldHeader (parcel, 2, 4);
		parcel.writeInt (code);

		ParcelWriter.writeFieldHeader (parcel, 3, 4);
		parcel.writeInt (level);

		ParcelWriter.writeFieldHeader (parcel, 4, 4);
		parcel.writeInt (count);

		ParcelWriter.writeFieldHeader (parcel, 5, 4);
		// Booleans go out as ints, true as 1 and false as 0.
		parcel.writeInt (enabled ? 1 : 0);

		ParcelWriter.writeFieldHeader (parcel, 6, 4);
		parcel.writeInt (visible ? 1 : 0);

		ParcelWriter.writeFieldHeader (parcel, 7, 4);
		parcel.writeFloat (scale);

		ParcelWriter.finishObject (parcel, start);
	}
}
