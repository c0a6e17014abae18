/*
 * Stand-in for Credential Manager's GetCredentialException. The kind picks the type that
 * getType() reports.
 */
package unnamed;

public final class CredentialError extends Exception {

    public static final int USER_CANCELED = 1;
    public static final int PROVIDER_CONFIGURATION = 2;
    public static final int NO_CREDENTIAL = 3;

    /**
     * Picks the type that the library gives through its exception subclasses; any other kind
     * reports the unknown type.
     */
    public final int kind;

    public CredentialError(int kind, String message) {
        super(message);
        this.kind = kind;
    }

    public String getType() {
        switch (kind) {
            case USER_CANCELED:
                return "android.credentials.GetCredentialException.TYPE_USER_CANCELED";
            case PROVIDER_CONFIGURATION:
                return "androidx.credentials.TYPE_GET_CREDENTIAL_PROVIDER_CONFIGURATION_EXCEPTION";
            case NO_CREDENTIAL:
                return "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL";
            default:
                return "android.credentials.GetCredentialException.TYPE_UNKNOWN";
        }
    }
}
