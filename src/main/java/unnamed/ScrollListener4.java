/*
 * Scrolling of a screen's list; the kind picks the screen. Kind 4 (gallery): once the header row
 * with its upload button is out of sight, the alternative upload button is shown instead.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import datee.mobi.MyGallery;

public final class ScrollListener4 extends RecyclerView.OnScrollListener {
    public final int kind;
    public final Object owner;

    public ScrollListener4(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (this.kind) {
            case 4: {
                int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                ((MyGallery) this.owner).altUploadBlock.setVisibility(first > 0 ? View.VISIBLE : View.GONE);
                return;
            }
            default:
                return;
        }
    }
}
