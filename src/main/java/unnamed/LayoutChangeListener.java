/*
 * Kind 1: the matches page's photo card was laid out again, so the area where its scroll view
 * takes over the touches is measured anew.
 */
package unnamed;

import android.view.View;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object owner;

    public LayoutChangeListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ((HotOrNotFragment) this.owner).updateScrollBounds();
    }
}
