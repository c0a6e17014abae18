/*
 * Mode 0 asks the fragment to schedule a retry. Any other mode rebinds the rows the RecyclerView
 * currently holds as children, using two positions from the layout manager as the range.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class RecyclerRefreshRunnable implements Runnable {
    public final int mode;
    public final PeopleListFragment adapter;

    public RecyclerRefreshRunnable(PeopleListFragment fragment, int mode) {
        this.mode = mode;
        this.adapter = fragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                PeopleListFragment instance8 = this.adapter;
                instance8.scheduleRetry();
                break;
            default:
                PeopleListFragment instance2 = this.adapter;
                LinearLayoutManager object = instance2.layoutManager;
                // Without a layout manager nothing is rebound.
                if (object != null) {
                    int start = object.findFirstVisibleItemPosition();
                    int firstVisible = instance2.layoutManager.findLastVisibleItemPosition();
                    int i = start;
                    // The range is inclusive and is mapped to child indexes from 0: with start 5
                    // and firstVisible 7, children 0, 1 and 2 are visited. If firstVisible is
                    // below start, the loop does not run.
                    while (i <= firstVisible) {
                        int difference = i - start;
                        View itemView = instance2.recyclerView.getChildAt(difference);
                        if (itemView != null) {
                            // Children lacking a view or a holder tag are skipped; each rebind is
                            // followed by a layout request on the row.
                            PhotoFeedViewHolder viewHolder = (PhotoFeedViewHolder) itemView.getTag();
                            if (viewHolder != null) {
                                MultiTypeAdapter multiTypeAdapter = instance2.adapter;
                                multiTypeAdapter.bindPersonRow(viewHolder);
                                viewHolder.row.requestLayout();
                            }
                        }
                        ++i;
                    }
                }
        }
    }
}
