/*
 * Stand-in for Credential Manager's GetCredentialRequest: the options asked for.
 */
package unnamed;

import java.util.List;

public final class CredentialRequest {

    public final List<CredentialOption> options;

    public CredentialRequest(List<CredentialOption> options) {
        this.options = options;
    }
}
