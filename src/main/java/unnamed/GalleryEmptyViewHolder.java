/*
 * Row shown in the gallery list while it holds no photo.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GalleryEmptyViewHolder extends RecyclerView.ViewHolder {
    public GalleryEmptyViewHolder(View view) {
        super(view);
    }
}
