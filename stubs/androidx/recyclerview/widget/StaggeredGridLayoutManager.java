/*
 * Stands in for androidx.recyclerview.widget.StaggeredGridLayoutManager: holds the span count
 * and orientation; position p belongs to span p % spanCount, and the find methods give, per span,
 * the first or last position on screen (NO_POSITION for a span with none). The items are shown in
 * one line along the orientation.
 */
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    final int spanCount;
    final int orientation;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
        this.orientation = orientation;
    }

    @Override
    int getOrientation() {
        return orientation;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int[] findFirstVisibleItemPositions(int[] into) {
        return perSpan(into, true, false);
    }

    public int[] findLastVisibleItemPositions(int[] into) {
        return perSpan(into, false, false);
    }

    public int[] findFirstCompletelyVisibleItemPositions(int[] into) {
        return perSpan(into, true, true);
    }

    public int[] findLastCompletelyVisibleItemPositions(int[] into) {
        return perSpan(into, false, true);
    }

    private int[] perSpan(int[] into, boolean first, boolean completely) {
        if (into == null) {
            into = new int[spanCount];
        } else if (into.length < spanCount) {
            throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count. Expected:" + spanCount + ", array size:" + into.length);
        }
        for (int span = 0; span < spanCount; span++) {
            into[span] = findVisible(span, spanCount, first, completely);
        }
        return into;
    }
}
