/*
 * Row shown while the photo feed is empty: its button leads to the member's own gallery
 * (ActionClickListener 15).
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import datee.mobi.R;

public final class PhotoFeedEmptyViewHolder extends RecyclerView.ViewHolder {
    public final MultiTypeAdapter adapter;
    public final View container;

    public PhotoFeedEmptyViewHolder(MultiTypeAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        container = view.findViewById(R.id.noPhotosContainer);
        view.findViewById(R.id.btnOpenGallery).setOnClickListener(new ActionClickListener(15, this));
    }
}
