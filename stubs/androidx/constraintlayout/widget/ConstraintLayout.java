/*
 * Stands in for androidx.constraintlayout.widget.ConstraintLayout: a RelativeLayout, whose
 * rules (layout_below, layout_alignParentBottom...) place the children; ConstraintSet maps its
 * connections onto those rules.
 */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ConstraintLayout extends RelativeLayout {
    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
