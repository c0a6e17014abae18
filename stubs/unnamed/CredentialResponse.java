/*
 * Stand-in for Credential Manager's GetCredentialResponse: the credential received.
 */
package unnamed;

public final class CredentialResponse {

    public final Credential credential;

    public CredentialResponse(Credential credential) {
        this.credential = credential;
    }
}
