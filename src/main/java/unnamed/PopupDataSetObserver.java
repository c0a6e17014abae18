/*
 * Keeps a ListPopupWindow in step with its adapter's data. A data change re-runs show while the
 * popup is on screen, and invalidated data closes it.
 */
package unnamed;

import android.database.DataSetObserver;

public final class PopupDataSetObserver extends DataSetObserver {
    public final ListPopupWindow popup;

    public PopupDataSetObserver(ListPopupWindow listPopupWindow) {
        this.popup = listPopupWindow;
    }

    @Override
    public final void onChanged() {
        // show is called only while H0 reports showing, so data changes never open a closed popup.
        if (popup.H0.isShowing()) {
            popup.show();
        }
    }

    @Override
    public final void onInvalidated() {
        // Invalidated data cannot be displayed, so the popup is closed whether it was showing or
        // not.
        popup.dismiss();
    }
}
