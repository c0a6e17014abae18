/*
 * Stands in for AppCompat's ListPopupWindow: a PopupWindow (H0) shown under its anchor view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
public class ListPopupWindow {
    public final PopupWindow H0;
    public final View anchor;

    public ListPopupWindow(Context context, View anchor) {
        this.H0 = new PopupWindow(context);
        this.anchor = anchor;
    }

    public void show() {
        if (H0.isShowing()) {
            H0.update();
        } else {
            H0.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        H0.dismiss();
    }
}
