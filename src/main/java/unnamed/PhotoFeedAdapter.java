/*
 * Photo row of the photo feed list (kind 6 of MultiTypeAdapter): the poster's picture opens the
 * poster's details, the heart likes the photo, the photo opens full size (PhotoFeedClickListener
 * 0, 1, 2).
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import datee.mobi.R;

/**
 * A view holder despite its name: it looks up each view of the row once, in the constructor, and
 * wires the row's three click targets to PhotoFeedClickListener objects that get this holder and a
 * number for the tapped target.
 */
public final class PhotoFeedAdapter extends RecyclerView.ViewHolder {
    public final MultiTypeAdapter holder;
    public final View photoContainer;
    public final View photoFrame;
    public final AppCompatImageView photo;
    public final View photoOverlay;
    public final View posterPhotoHolder;
    public final ImageView posterPhoto;
    public final TextView caption;
    public final TextView likeCount;
    public final TextView likedBy;
    public final Button likeButton;
    public final View noPhotoView;
    public final View loadingView;
    public final View statusView;

    public PhotoFeedAdapter(MultiTypeAdapter holder, View view) {
        super(view);
        this.holder = holder;
        // findViewById gives null for an id missing from the inflated layout; the final field then
        // holds null, and the likeButton, posterPhotoHolder and photoFrame calls below would throw
        // NullPointerException.
        photoContainer = view.findViewById(R.id.photoContainer);
        photoFrame = view.findViewById(R.id.photoFrame);
        photo = view.findViewById(R.id.photo);
        photoOverlay = view.findViewById(R.id.photoOverlay);
        posterPhotoHolder = view.findViewById(R.id.posterPhotoHolder);
        posterPhoto = view.findViewById(R.id.posterPhoto);
        caption = view.findViewById(R.id.caption);
        likeCount = view.findViewById(R.id.likeCount);
        likedBy = view.findViewById(R.id.likedBy);
        likeButton = view.findViewById(R.id.likeButton);
        noPhotoView = view.findViewById(R.id.noPhotoView);
        loadingView = view.findViewById(R.id.loadingView);
        statusView = view.findViewById(R.id.statusView);
        // The like button's text uses the solid icon font from DateeUtils, set once when the
        // holder is made.
        likeButton.setTypeface(DateeUtils.fontFiveSolid);
        // Listeners are set once per holder, so they carry no row data: a recycled holder keeps
        // the same listener objects, which hold only this holder and the target number (0 poster,
        // 1 heart, 2 photo).
        posterPhotoHolder.setOnClickListener(new PhotoFeedClickListener(this, 0));
        likeButton.setOnClickListener(new PhotoFeedClickListener(this, 1));
        photoFrame.setOnClickListener(new PhotoFeedClickListener(this, 2));
    }
}
