/*
 * Stands in for the crypto library's NIST curve parameters, taken from the platform's EC
 * provider.
 */
package unnamed;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
public final class EcCurves {
    public static final ECParameterSpec P256_SPEC = spec("secp256r1");
    public static final ECParameterSpec P384_SPEC = spec("secp384r1");
    public static final ECParameterSpec P521_SPEC = spec("secp521r1");

    private static ECParameterSpec spec(String name) {
        try {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
            parameters.init(new ECGenParameterSpec(name));
            return parameters.getParameterSpec(ECParameterSpec.class);
        } catch (GeneralSecurityException e) {
            // Surfaces as ExceptionInInitializerError on first use, where the library builds these
            // curves from fixed constants.
            throw new IllegalStateException(e);
        }
    }
}
