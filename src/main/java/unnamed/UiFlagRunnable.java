/*
 * Applies the answer to the people list's delete prompt (alert 77) on the UI thread: the swiped
 * row gets its stripe colour back, and a confirmed row is unblocked.
 */
package unnamed;

import android.view.View;

public final class UiFlagRunnable implements Runnable {
    public final PeopleListFragment fragment;
    public final boolean confirmed;
    public final int kind;

    public UiFlagRunnable(PeopleListFragment fragment, boolean confirmed, int kind) {
        this.fragment = fragment;
        this.confirmed = confirmed;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PeopleListFragment list = this.fragment;
        int position = list.pendingPosition;
        View child = list.recyclerView.getChildAt(position - list.layoutManager.findFirstVisibleItemPosition());
        if (child != null && child.getTag() instanceof PhotoFeedViewHolder) {
            ((PhotoFeedViewHolder) child.getTag()).backgroundOverlay.setBackgroundColor(MultiTypeAdapter.getRowColor(position));
        }
        if (this.confirmed) {
            list.selectedIndex = position;
            list.unblockSelectedUser();
        }
    }
}
