/*
 * Stand-in for Google sign-in's ID token credential data: the token and the account's names and
 * e-mail, read from the credential's bundle. A bundle without a token is refused.
 */
package unnamed;

import android.os.Bundle;

public final class GoogleSignInData {

    public static final String KEY_ID_TOKEN = "id_token";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_FIRST_NAME = "given_name";
    public static final String KEY_LAST_NAME = "family_name";

    public final String idToken;
    public final String email;
    public final String firstName;
    public final String lastName;

    GoogleSignInData(String idToken, String email, String firstName, String lastName) {
        this.idToken = idToken;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public static GoogleSignInData fromBundle(Bundle data) {
        String idToken = data.getString(KEY_ID_TOKEN);
        if (idToken == null) {
            throw new IllegalArgumentException("The credential holds no ID token");
        }
        return new GoogleSignInData(idToken, data.getString(KEY_EMAIL, ""), data.getString(KEY_FIRST_NAME, ""), data.getString(KEY_LAST_NAME, ""));
    }
}
