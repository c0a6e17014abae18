/*
 * Stand-in for Google Mobile Ads' ad request builder.
 */
package unnamed;

public final class AdConfig {

    public final int kind;

    public AdConfig(int kind) {
        this.kind = kind;
    }
}
