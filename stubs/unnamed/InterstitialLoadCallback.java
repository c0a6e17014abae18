/*
 * Stand-in for Google Mobile Ads' interstitial load callback: told the loaded ad, or why none
 * loaded.
 */
package unnamed;

public abstract class InterstitialLoadCallback {
    public abstract void onAdLoaded(SessionHelper ad);

    public abstract void onAdFailedToLoad(String error);
}
