/*
 * Stand-in for Google sign-in's ID token credential; its data is read by GoogleSignInData.
 */
package unnamed;

import android.os.Bundle;

public final class GoogleIdCredential extends Credential {
    public GoogleIdCredential(Bundle data) {
        super("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL", data);
    }
}
