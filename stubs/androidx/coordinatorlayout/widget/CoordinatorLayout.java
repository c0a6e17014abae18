/*
 * Stands in for AndroidX CoordinatorLayout as a plain FrameLayout: it keeps the hierarchy
 * listener given to it, and onChildViewsChanged lays its children out again.
 */
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
public class CoordinatorLayout extends FrameLayout {
    public ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener;

    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void onChildViewsChanged(int type) {
        requestLayout();
    }
}
