/*
 * Receives the outcome of FrontPage's interstitial load. A loaded ad is kept in sessionHelper for
 * the next ShowInterstitialAd broadcast; a failure records the time in seconds in lastUpdateTime,
 * after which that broadcast tries again once 120 seconds have passed.
 */
package unnamed;

import datee.mobi.FrontPage;

public final class AdCallback extends InterstitialLoadCallback {
    public final FrontPage frontPage;

    public AdCallback(FrontPage frontPage) {
        this.frontPage = frontPage;
    }

    @Override
    public final void onAdLoaded(SessionHelper ad) {
        frontPage.sessionHelper = ad;
    }

    @Override
    public final void onAdFailedToLoad(String error) {
        frontPage.lastUpdateTime = System.currentTimeMillis() / 1000;
    }
}
