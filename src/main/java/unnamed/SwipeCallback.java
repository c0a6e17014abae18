/*
 * Lets the rows of the people list be swiped towards the start; a swiped row asks for
 * confirmation through SwitchRunnable kind 7 on the UI thread. Rows cannot be dragged.
 */
package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class SwipeCallback extends ItemTouchHelper.Callback {
    public final PeopleListFragment fragment;
    public final MultiTypeAdapter adapter;
    public final int kind;

    public SwipeCallback(PeopleListFragment fragment, MultiTypeAdapter adapter, int kind) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.START);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        this.fragment.getActivity().runOnUiThread(new SwitchRunnable(viewHolder.getAdapterPosition(), 7, this.adapter));
    }
}
