/*
 * Immutable parcelable pairing a required account handle with an optional token string and an int
 * version. Instances compare by all three values and are written as three numbered fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class AccountTokenParcel extends SafeParcelable {
    public static final Parcelable.Creator<AccountTokenParcel> CREATOR = new ParcelableCreator(20);
    public final AccountHandle account;
    public final String token;
    public final int version;

    public AccountTokenParcel(AccountHandle account, String token, int version) {
        // Only the account is checked; the token is stored as given.
        Require.notNull(account);
        this.account = account;
        this.token = token;
        this.version = version;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof AccountTokenParcel)) {
            return false;
        }
        AccountTokenParcel other = (AccountTokenParcel) obj;
        return Equality.equal(this.account, other.account) && Equality.equal(this.token, other.token) && this.version == other.version;
    }

    public final int hashCode() {
        // Version is left out of the hash, so objects that differ only in version collide, but
        // equal objects still hash alike.
        return Arrays.hashCode(new Object[]{this.account, this.token});
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObject(parcel, 20293);
        SafeParcelWriter.writeParcelable(parcel, 1, this.account, flags);
        SafeParcelWriter.writeString(parcel, 2, this.token);
        // The int field is written by hand: a header for field 3 declaring 4 bytes, then the raw
        // int.
        SafeParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.version);
        SafeParcelWriter.finishObject(parcel, header);
    }
}
