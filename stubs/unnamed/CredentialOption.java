/*
 * Stand-in for Credential Manager's CredentialOption: one kind of credential a request asks for.
 */
package unnamed;

public abstract class CredentialOption {
}
