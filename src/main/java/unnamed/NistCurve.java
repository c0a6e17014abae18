/*
 * Names the NIST prime curves P-256, P-384 and P-521 as fixed instances. Each instance pairs a
 * label with its ECParameterSpec, and toString returns the label.
 */
package unnamed;

import java.security.spec.ECParameterSpec;

public final class NistCurve {
    public final String name;
    public final ECParameterSpec spec;
    public static final NistCurve P256 = new NistCurve("NIST_P256", EcCurves.P256_SPEC);
    public static final NistCurve P384 = new NistCurve("NIST_P384", EcCurves.P384_SPEC);
    public static final NistCurve P521 = new NistCurve("NIST_P521", EcCurves.P521_SPEC);

    public NistCurve(String name, ECParameterSpec spec) {
        this.name = name;
        this.spec = spec;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
