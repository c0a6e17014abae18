/*
 * Header row of the gallery list: its upload button adds a photo (ActionClickListener 12).
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import datee.mobi.R;

public final class GalleryHeaderViewHolder extends RecyclerView.ViewHolder {
    public final MultiTypeAdapter adapter;

    public GalleryHeaderViewHolder(MultiTypeAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        view.findViewById(R.id.btnUploadToGallery).setOnClickListener(new ActionClickListener(12, this));
    }
}
