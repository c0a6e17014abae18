/*
 * Stand-in for a loaded Google Mobile Ads interstitial. The stand-in loader never loads one.
 */
package unnamed;

import android.app.Activity;

public abstract class SessionHelper {
    public abstract void showAd(Activity activity);
}
