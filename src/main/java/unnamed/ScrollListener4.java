/*
 * Scrolling of the gallery list (kind 4): once the header row with its upload button is out of
 * sight, the alternative upload button is shown instead.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import datee.mobi.MyGallery;

public final class ScrollListener4 extends RecyclerView.OnScrollListener {
    public final int kind;
    public final MyGallery gallery;

    public ScrollListener4(int kind, MyGallery gallery) {
        this.kind = kind;
        this.gallery = gallery;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        gallery.altUploadBlock.setVisibility(first > 0 ? View.VISIBLE : View.GONE);
    }
}
