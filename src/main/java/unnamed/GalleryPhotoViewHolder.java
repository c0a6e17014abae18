/*
 * Photo row of the gallery list. Its like count opens the list of who liked the photo over the
 * gallery; its delete button asks to remove the photo (alert 2 of the gallery).
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import datee.mobi.MyGallery;
import datee.mobi.R;

/**
 * Holds the views of one photo row of the gallery list and handles the clicks on both its like and
 * delete buttons. onClick maps the row to a photo entry of the MyGallery behind the adapter. For
 * delete it marks that entry current and raises the remove alert; otherwise it opens the likers
 * list in the gallery's overlay container.
 */
public final class GalleryPhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MultiTypeAdapter adapter;
    public final View imageView;
    public final AppCompatImageView photo;
    public final TextView likeCount;
    public final TextView likedBy;
    public final View likeButton;
    public final View noPhotoView;
    public final View loadingView;
    public final View deletedIndicator;

    public GalleryPhotoViewHolder(MultiTypeAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        imageView = view.findViewById(R.id.photoFrame);
        photo = view.findViewById(R.id.photo);
        likeCount = view.findViewById(R.id.likeCount);
        likedBy = view.findViewById(R.id.likedBy);
        likeButton = view.findViewById(R.id.likeButton);
        noPhotoView = view.findViewById(R.id.noPhotoView);
        loadingView = view.findViewById(R.id.loadingView);
        deletedIndicator = view.findViewById(R.id.deletedIndicator);
        // Both buttons share this listener, and onClick tells them apart only by the delete
        // button's id.
        likeButton.setOnClickListener(this);
        view.findViewById(R.id.deleteButton).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // The adapter's source is cast to MyGallery, so this holder only works in an adapter fed
        // by that screen.
        MyGallery gallery = (MyGallery) adapter.source;
        // Row 0 is the header, so the photo of row n is entry n - 1.
        int index = getAdapterPosition() - 1;
        // A detached row (NO_POSITION, -1, gives index -2) or a position past the list's end does
        // nothing.
        if (index < 0 || index >= gallery.photoEntries.size()) {
            return;
        }
        if (view.getId() == R.id.deleteButton) {
            gallery.currentIndex = index;
            gallery.showAlertDialog(2, "Remove this photo?", true);
            return;
        }
        LikesYouFragment likers = new LikesYouFragment();
        Bundle arguments = new Bundle();
        // Entries are tab-separated text whose first field is the photo id: an entry "abc\t12"
        // passes "abc".
        arguments.putString("gallery_photo_id", ((String) gallery.photoEntries.get(index)).split("\t")[0]);
        likers.setArguments(arguments);
        // The overlay container is shown before the likers fragment is put into it, and the commit
        // is allowed even after state is saved.
        gallery.findViewById(R.id.fragmentContainerOverlay).setVisibility(View.VISIBLE);
        TransactionHelper transaction = new TransactionHelper(gallery.getFragmentHost());
        transaction.replace(R.id.fragmentContainerOverlay, likers, "LIKESYOU_FRAGMENT_TAG");
        transaction.commitAllowingStateLoss();
    }
}
