/*
 * Stand-in for Google Mobile Ads' interstitial loader. There is no ad network here, so every load
 * fails at once and the callback is told so.
 */
package unnamed;

import android.content.Context;

public final class InterstitialLoader {
    public static void loadAd(Context context, String adUnitId, AdWrapper request, InterstitialLoadCallback callback) {
        callback.onAdFailedToLoad("No ad network for " + adUnitId);
    }
}
