/*
 * Stand-in for Credential Manager's CredentialManagerCallback: told the credential, or the error
 * (propagateError).
 */
package unnamed;

public interface CredentialManagerCallback {
    void onResult(CredentialResponse response);

    void propagateError(CredentialError error);
}
