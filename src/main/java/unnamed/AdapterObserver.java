/*
 * A changed list on the gallery (kind 0) or photo feed (kind 1) screen ends its loading state.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import datee.mobi.MyGallery;
import datee.mobi.PhotoFeed;

public final class AdapterObserver extends RecyclerView.AdapterDataObserver {
    public final Object screen;
    public final int kind;

    public AdapterObserver(Object screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public final void onChanged() {
        if (this.kind == 0) {
            ((MyGallery) screen).showProgress("", false);
        } else {
            ((PhotoFeed) screen).showProgress(false);
        }
    }
}
