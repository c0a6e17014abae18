/*
 * Stand-in for the framework call that lets a window's content reach into the display cutout on
 * the short edges (API 28).
 */
package unnamed;

import android.view.WindowManager;

public final class DisplayCutouts {
    public static void configure(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
