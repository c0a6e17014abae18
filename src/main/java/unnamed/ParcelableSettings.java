package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableSettings extends q0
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
		int start = dt7.beginHeader (parcel, 20293);

		dt7.writeFieldHeader (parcel, 2, 4);
		parcel.writeInt (code);

		dt7.writeFieldHeader (parcel, 3, 4);
		parcel.writeInt (level);

		dt7.writeFieldHeader (parcel, 4, 4);
		parcel.writeInt (count);

		dt7.writeFieldHeader (parcel, 5, 4);
		parcel.writeInt (enabled ? 1 : 0);

		dt7.writeFieldHeader (parcel, 6, 4);
		parcel.writeInt (visible ? 1 : 0);

		dt7.writeFieldHeader (parcel, 7, 4);
		parcel.writeFloat (scale);

		dt7.finishHeader (parcel, start);
	}
}
