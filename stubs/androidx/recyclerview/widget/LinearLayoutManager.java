/*
 * Stands in for androidx.recyclerview.widget.LinearLayoutManager: lays the RecyclerView's items
 * out in one line along its orientation and reports which positions are on screen.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    final int orientation;

    /** Items run in the given orientation; a reversed layout is not offered by this stand-in. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    @Override
    int getOrientation() {
        return orientation;
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(0, 1, true, false);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(0, 1, false, false);
    }
}
