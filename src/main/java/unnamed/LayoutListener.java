/*
 * Keeps a screen's content above the soft keyboard (kind 1, profile screen): when the visible
 * part of the window is more than a quarter shorter than the screen, the view gets the keyboard's
 * height as bottom padding, so its last fields can scroll into sight.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Activity activity;
    public final RelativeLayout view;
    public final int kind;

    public LayoutListener(Activity activity, RelativeLayout view, int kind) {
        this.activity = activity;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onGlobalLayout() {
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        int total = view.getRootView().getHeight();
        int keyboard = total - visible.bottom;
        int padding = keyboard > total / 4 ? keyboard : 0;
        if (view.getPaddingBottom() != padding) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
        }
    }
}
