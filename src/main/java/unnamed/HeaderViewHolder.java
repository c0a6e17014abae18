/*
 * The header row of the messages page: the side-by-side list of matches with its layout manager
 * and adapter, and the view shown when there are no matches.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public MatchesAdapter matchesAdapter;
    public RelativeLayout noMatchesHolder;

    public HeaderViewHolder(View view) {
        super(view);
    }
}
