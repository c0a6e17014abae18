/*
 * Stand-in for Google sign-in's GoogleIdOption: asks for a Google ID token credential.
 */
package unnamed;

public final class GoogleIdOption extends CredentialOption {
}
