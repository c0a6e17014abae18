/*
 * Stand-in for Google Mobile Ads' ad formats that SplashScreen preloads.
 */
package unnamed;

public enum AdKind {
    INTERSTITIAL, REWARDED, APP_OPEN_AD
}
