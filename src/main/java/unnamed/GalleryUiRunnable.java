/*
 * Gallery screen work that ends on the main thread. Without a bitmap: the parsed photo list is
 * shown. With the scaled new photo: it is handed through DateeUtils.placeholderBitmap to the
 * story screen, whose result starts the upload; a photo that could not be read gets an alert.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;

import datee.mobi.GalleryPhotoStoryEntry;
import datee.mobi.MyGallery;

public final class GalleryUiRunnable implements Runnable {
    public final MyGallery gallery;
    public final Bitmap bitmap;
    public final boolean photoSaved;

    public GalleryUiRunnable(MyGallery gallery) {
        this.gallery = gallery;
        this.bitmap = null;
        this.photoSaved = false;
    }

    public GalleryUiRunnable(MyGallery gallery, Bitmap bitmap) {
        this.gallery = gallery;
        this.bitmap = bitmap;
        this.photoSaved = true;
    }

    @Override
    public final void run() {
        if (!photoSaved) {
            gallery.showProgress("", false);
            gallery.photoAdapter.notifyDataSetChanged();
        } else if (bitmap == null || gallery.tempImagePath.isEmpty()) {
            gallery.showAlertDialog(1, "The selected photo file is unreadable. Please try another one.", false);
        } else {
            DateeUtils.placeholderBitmap = bitmap;
            gallery.startActivityForResult(new Intent(gallery, GalleryPhotoStoryEntry.class), gallery.uploadRequestCode);
        }
    }
}
