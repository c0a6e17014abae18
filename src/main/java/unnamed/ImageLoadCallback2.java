/*
 * Listener of one image bubble's load in a conversation. On success the image view takes the size
 * MessagingInterface.computeImageSize gives for the picture. A server image then hides its
 * progress bar; a photo picked or taken here is saved and sent instead (savePhoto, then
 * PhotoUpdateTask), and its bar stays until the send reply hides it. Bubbles drawn at the end of
 * the list scroll it to the bottom. A failed load hides the bar.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import datee.mobi.MessagingInterface;

public final class ImageLoadCallback2 implements ResultCallback {
    public final MessagingInterface activity;
    public final int progressBarId;
    public final ImageView photo;
    public final boolean isHistorical;
    public final boolean isUri;
    public final int containerId;
    public final boolean isGoldPlusAcknowledge;

    public ImageLoadCallback2(MessagingInterface activity, int progressBarId, ImageView photo, boolean isHistorical,
                              boolean isUri, int containerId, boolean isGoldPlusAcknowledge) {
        this.activity = activity;
        this.progressBarId = progressBarId;
        this.photo = photo;
        this.isHistorical = isHistorical;
        this.isUri = isUri;
        this.containerId = containerId;
        this.isGoldPlusAcknowledge = isGoldPlusAcknowledge;
    }

    @Override
    public void onSuccess(Object drawable) {
        Bitmap bitmap = DateeUtils.extractBitmap(drawable);
        if (bitmap != null) {
            int[] size = MessagingInterface.computeImageSize(bitmap.getWidth(), bitmap.getHeight());
            ViewGroup.LayoutParams params = photo.getLayoutParams();
            params.width = size[0];
            params.height = size[1];
            photo.setLayoutParams(params);
        }
        if (isUri) {
            activity.savePhoto(containerId, drawable, true);
        } else {
            hideProgressBar();
        }
        if (!isHistorical) {
            activity.scrollToBottom();
        }
    }

    @Override
    public void onCancelled() {
        hideProgressBar();
    }

    public void hideProgressBar() {
        View progressBar = activity.findViewById(progressBarId);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
