/*
 * The matches page was laid out again: the photo card may have moved on screen, so the area
 * where its scroll view takes over the touches is measured anew.
 */
package unnamed;

import android.view.ViewTreeObserver;

public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final HotOrNotFragment fragment;

    public GlobalLayoutListener(HotOrNotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        this.fragment.updateScrollBounds();
    }
}
