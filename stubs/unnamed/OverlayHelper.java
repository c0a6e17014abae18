/*
 * Stand-in for the slide-to-close library (Slidr.attach). The slide gesture is not rebuilt: the
 * screens keep their own close buttons, so attaching leaves the screen as it is.
 */
package unnamed;

import android.app.Activity;

public final class OverlayHelper {
    public static void apply(Activity activity, OverlayConfig config) {
    }
}
