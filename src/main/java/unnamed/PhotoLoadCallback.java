/*
 * Updates photo-related views when an asynchronous load reports success or cancellation, with the
 * integer kind choosing which pair of objects is driven and how. The two constructors differ only
 * in argument order. Both store the objects untyped, and each branch of onSuccess and onCancelled
 * casts them to the types it expects, so the kind and the objects passed must match. Kinds 0 to 4
 * toggle visibility or resize feed photos. Any other kind updates a user-details screen's load
 * state and, on success, starts a follow-up Glide request.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import datee.mobi.MessagingInterface;
import datee.mobi.PhotoFeed;
import datee.mobi.UserDetailsInterface;
import datee.mobi.common.FullSizePhotoView;

public final class PhotoLoadCallback implements ResultCallback {
    // Selects which views this callback updates
    public final int kind;
    /**
     * Untyped payloads whose real type depends on kind; for example, kind 0 expects an ImageView
     * here and a FullSizePhotoView in second.
     */
    public final Object first;
    public final Object second;

    public PhotoLoadCallback(Object second, int kind, Object first) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * Puts the view in first and the text view in second, the layout that kinds 1 and 3 read back
     * as a progress bar or layout plus a label.
     */
    public PhotoLoadCallback(View view, TextView textView, int kind) {
        this.kind = kind;
        this.first = view;
        this.second = textView;
    }

    @Override // unnamed.ResultCallback
    public final void onSuccess(Object result) {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                // Kind 0 shows the zoomable full-size view with the decoded bitmap, allowing up to
                // 4x zoom, and hides the ImageView held in first; 8 is GONE and 0 is VISIBLE.
                Bitmap gifBitmap = DateeUtils.extractBitmap(result);
                FullSizePhotoView fullSizePhotoView = (FullSizePhotoView) second;
                fullSizePhotoView.progressBar.setVisibility(8);
                fullSizePhotoView.imageView.setImageBitmap(gifBitmap);
                fullSizePhotoView.imageView.setMaxZoom(4.0f);
                fullSizePhotoView.imageView.setVisibility(0);
                ((ImageView) first).setVisibility(8);
                return;
            case 1:
                TextView textView = (TextView) second;
                if (textView != null) {
                    // Kind 1 uses INVISIBLE (4) rather than GONE, so both views keep their layout
                    // space; either may be null.
                    textView.setVisibility(4);
                }
                ProgressBar progressBar = (ProgressBar) first;
                if (progressBar != null) {
                    progressBar.setVisibility(4);
                    return;
                }
                return;
            case 2:
                // Kind 2 leaves the progress bar alone once the messaging screen is closing.
                if (((MessagingInterface) second).isClosing) {
                    return;
                }
                ((ProgressBar) first).setVisibility(8);
                return;
            case 3:
                TextView textView2 = (TextView) second;
                if (textView2 != null) {
                    // Kind 3 removes both views from layout, skipping whichever is null.
                    textView2.setVisibility(8);
                }
                RelativeLayout relativeLayout = (RelativeLayout) first;
                if (relativeLayout != null) {
                    relativeLayout.setVisibility(8);
                    return;
                }
                return;
            case 4:
                PhotoFeedAdapter photoFeedAdapter = (PhotoFeedAdapter) first;
                View container = photoFeedAdapter.photoContainer;
                MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) second;
                int feedState = PhotoFeed.mode;
                Bitmap gifBitmap2 = DateeUtils.extractBitmap(result);
                int[] size = new int[2];
                // A missing bitmap counts as 0x0, which the clamps below turn into 1x1, so a
                // failed decode lays out as a square instead of dividing by zero.
                if (gifBitmap2 != null) {
                    size[0] = gifBitmap2.getWidth();
                    size[1] = gifBitmap2.getHeight();
                } else {
                    size[0] = 0;
                    size[1] = 0;
                }
                PhotoFeed photoFeed = (PhotoFeed) multiTypeAdapter.source;
                int dimension = Math.max(1, size[0]);
                int dimension2 = Math.max(1, size[1]);
                int measuredWidth = container.getMeasuredWidth();
                float containerWidth = measuredWidth;
                // Height that keeps the photo's aspect ratio at the container's width, capped by the feed
                float targetHeight = containerWidth * dimension2 / (1.0f * dimension);
                float maxHeight = photoFeed.maxWidthPx;
                if (targetHeight > maxHeight) {
                    targetHeight = maxHeight;
                }
                // Width is recomputed from the possibly capped height. For example, a 400x300
                // bitmap in an 800px container with a 500px cap gives targetHeight 600, capped to
                // 500, and scaledWidth round(666.7) = 667.
                int scaledWidth = Math.max(1, Math.round((targetHeight * dimension) / dimension2));
                int scaledHeight = Math.max(1, Math.round(targetHeight));
                int[] scaled = {scaledWidth, scaledHeight};
                // Splits the leftover width evenly into side margins to centre the photo: (800 -
                // 667) * 0.5 = 66.5, which rounds to 67px on each side.
                int margin = (int) Math.round((container.getMeasuredWidth() - scaled[0]) * 0.5d);
                // Changes the container's params in place, without calling setLayoutParams on the
                // container itself.
                container.getLayoutParams().height = scaled[1];
                photoFeedAdapter.noPhotoView.setVisibility(8);
                photoFeedAdapter.loadingView.setVisibility(8);
                photoFeedAdapter.photoOverlay.setVisibility(0);
                View view = photoFeedAdapter.photoFrame;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.setMargins(margin, 0, margin, 0);
                view.setLayoutParams(layoutParams);
                return;
            default:
                // For any other kind, records photo state 3 and re-renders the details before
                // loading the URL held in first into underPhotoView, with a GlideCallback wrapping
                // this callback as the listener.
                UserDetailsInterface userDetailsInterface = (UserDetailsInterface) second;
                userDetailsInterface.photoLoadState = 3;
                userDetailsInterface.populateDetails();
                ((GlideRequestBuilder) ((GlideRequestBuilder) com.bumptech.glide.a.b(userDetailsInterface).b(userDetailsInterface).j((String) first).e()).q(new ImageTransformation(), true)).z(new GlideCallback(11, this)).y(userDetailsInterface.underPhotoView);
                return;
        }
    }

    @Override // unnamed.ResultCallback
    public final void onCancelled() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                ((FullSizePhotoView) second).progressBar.setVisibility(8);
                return;
            case 1:
                // Kind 1 hides only the progress bar here; the label stays as it was, unlike on
                // success.
                ProgressBar progressBar = (ProgressBar) first;
                if (progressBar != null) {
                    progressBar.setVisibility(4);
                    return;
                }
                return;
            case 2:
                if (((MessagingInterface) second).isClosing) {
                    return;
                }
                ((ProgressBar) first).setVisibility(8);
                return;
            case 3:
                // Kind 3 likewise hides only the layout and keeps the label.
                RelativeLayout relativeLayout = (RelativeLayout) first;
                if (relativeLayout != null) {
                    relativeLayout.setVisibility(8);
                    return;
                }
                return;
            case 4:
                PhotoFeedAdapter photoFeedAdapter = (PhotoFeedAdapter) first;
                // Kind 4 falls back to the placeholder at a fixed 200dp height and clears the
                // centring margins, so no size or offset from an earlier successful load remains.
                photoFeedAdapter.noPhotoView.setVisibility(0);
                photoFeedAdapter.photoContainer.getLayoutParams().height = DateeUtils.dpToPx(200.0f);
                photoFeedAdapter.loadingView.setVisibility(8);
                photoFeedAdapter.photoOverlay.setVisibility(8);
                View view = photoFeedAdapter.photoFrame;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                view.setLayoutParams(layoutParams);
                return;
            default:
                // Other kinds record state 2 and re-render; no follow-up request is made.
                UserDetailsInterface userDetailsInterface = (UserDetailsInterface) second;
                userDetailsInterface.photoLoadState = 2;
                userDetailsInterface.populateDetails();
                return;
        }
    }
}
