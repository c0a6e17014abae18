/*
 * Stand-in for Google Mobile Ads' ad request, built from an AdConfig.
 */
package unnamed;

public final class AdWrapper {

    public final AdConfig config;

    public AdWrapper(AdConfig config) {
        this.config = config;
    }
}
