/*
 * Lets the rows of a list be swiped towards the start; a swiped row asks for confirmation on the
 * UI thread through SwitchRunnable, kind 7 for the people list (kind 1 here) and kind 6 for the
 * conversations of the messages page (kind 2 here, whose header row stays in place). Rows cannot
 * be dragged.
 */
package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class SwipeCallback extends ItemTouchHelper.Callback {
    public final BaseFragment fragment;
    public final RecyclerView.Adapter adapter;
    public final int kind;

    public SwipeCallback(BaseFragment fragment, RecyclerView.Adapter adapter, int kind) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return viewHolder instanceof HeaderViewHolder ? 0 : makeMovementFlags(0, ItemTouchHelper.START);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        this.fragment.getActivity().runOnUiThread(new SwitchRunnable(viewHolder.getAdapterPosition(), this.kind == 1 ? 7 : 6, this.adapter));
    }
}
