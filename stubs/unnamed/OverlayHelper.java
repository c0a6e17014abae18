/*
 * Stands in for a slide-to-close library that a screen attaches to itself after setContentView.
 * The gesture is not rebuilt, so the screen stays as it is and the listener is never called.
 */
package unnamed;

import android.app.Activity;

public final class OverlayHelper {
    public static void apply(Activity activity, OverlayConfig config) {
    }
}
