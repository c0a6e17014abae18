/*
 * Stands in for the crypto library's failure helper: raise(message) throws a
 * GeneralSecurityException, which the callers don't declare.
 */
package unnamed;

import java.security.GeneralSecurityException;
public final class SecurityFailures {

    public static void raise(String message) {
        SecurityFailures.<RuntimeException>throwUndeclared(new GeneralSecurityException(message));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUndeclared(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
