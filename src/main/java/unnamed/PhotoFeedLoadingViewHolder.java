/*
 * Last row of the photo feed while more pages may come; binding it asks for the next page.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PhotoFeedLoadingViewHolder extends RecyclerView.ViewHolder {
    public PhotoFeedLoadingViewHolder(View view) {
        super(view);
    }
}
