/*
 * Stand-in for Credential Manager's Credential: its type and its data.
 */
package unnamed;

import android.os.Bundle;

public class Credential {

    public final String type;
    public final Bundle data;

    public Credential(String type, Bundle data) {
        this.type = type;
        this.data = data;
    }
}
