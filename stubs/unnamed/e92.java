/*
 * Stands in for Firebase's RemoteMessage: X is the raw bundle, Y the data map built from it on
 * first use.
 */
package unnamed;

import android.os.Bundle;

public final class e92 {
    public final Bundle X;
    public DataMap Y;

    public e92(Bundle bundle) {
        this.X = bundle;
    }
}
