/*
 * Stand-in for androidx ViewCompat's window-insets listener setter.
 */
package unnamed;

import android.view.View;

public final class InsetsSupport {
    public static void setInsetsListener(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
