/*
 * Finishes loading one page of the matches card's photo pager: the loaded photo shows at full
 * strength and, on a gallery page, the like button appears unless the photo was liked already; a
 * failed load shows the "no photo" view. The spinner goes either way. The views are held weakly
 * and skipped once gone.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public final class PhotoBlockLoadCallback implements ResultCallback {
    public final HotOrNotFragment fragment;
    public final WeakReference<ImageView> underPhoto;
    public final WeakReference<RelativeLayout> noPhotoHolder;
    public final WeakReference<ImageView> mainPhoto;
    public final WeakReference<ImageView> nextPhoto;
    public final WeakReference<RelativeLayout> loadingHolder;
    public final String imageUrl;
    public final WeakReference<Button> likeButton;
    public final int position;

    public PhotoBlockLoadCallback(HotOrNotFragment fragment, WeakReference<ImageView> underPhoto, WeakReference<RelativeLayout> noPhotoHolder,
            WeakReference<ImageView> mainPhoto, WeakReference<ImageView> nextPhoto, WeakReference<RelativeLayout> loadingHolder,
            String imageUrl, WeakReference<Button> likeButton, int position) {
        this.fragment = fragment;
        this.underPhoto = underPhoto;
        this.noPhotoHolder = noPhotoHolder;
        this.mainPhoto = mainPhoto;
        this.nextPhoto = nextPhoto;
        this.loadingHolder = loadingHolder;
        this.imageUrl = imageUrl;
        this.likeButton = likeButton;
        this.position = position;
    }

    @Override
    public final void onSuccess(Object drawable) {
        hideLoading();
        if (this.mainPhoto.get() != null) {
            this.mainPhoto.get().setAlpha(1.0f);
        }
        if (this.noPhotoHolder.get() != null) {
            this.noPhotoHolder.get().setVisibility(View.GONE);
        }
        // Gallery pages (from 1) can be liked, each photo once.
        int galleryIndex = this.position - 1;
        if (this.likeButton.get() != null && galleryIndex >= 0 && galleryIndex < this.fragment.galleryInfos.size()) {
            String photoId = ((String) this.fragment.galleryInfos.get(galleryIndex)).split("\t")[0];
            this.likeButton.get().setVisibility(DateeUtils.likedGalleryPhotos.containsKey(photoId) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public final void onCancelled() {
        hideLoading();
        if (this.noPhotoHolder.get() != null) {
            this.noPhotoHolder.get().setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (this.loadingHolder.get() != null) {
            this.loadingHolder.get().setVisibility(View.GONE);
        }
    }
}
