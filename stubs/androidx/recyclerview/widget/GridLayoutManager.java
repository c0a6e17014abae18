/*
 * Stands in for androidx.recyclerview.widget.GridLayoutManager: holds the span count; the items
 * are shown in one line along the orientation, like LinearLayoutManager.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    final int spanCount;

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }
}
