/*
 * Sizes a gallery photo view once its image load settles. On success it scales the bitmap's aspect
 * ratio to the view's measured width, caps the resulting height at the gallery's maxWidthPx, then
 * derives a matching width and a left margin that centers the image. Both paths set the
 * placeholder's visibility, show the deleted indicator only when the url is in the gallery's
 * deletedIds, and hand the margin to MultiTypeAdapter.applyGalleryMargins.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import datee.mobi.MyGallery;

public final class ImageLoadCallback implements ResultCallback {
  public final String url;
  public final MultiTypeAdapter holder;
  public final GalleryPhotoViewHolder viewHolder;

  public ImageLoadCallback(MultiTypeAdapter adapter, GalleryPhotoViewHolder holder, String url) {
    this.holder = adapter;
    this.viewHolder = holder;
    this.url = url;
  }

  @Override
  public final void onSuccess(Object result) {
    GalleryPhotoViewHolder viewHolder = this.viewHolder;
    View imageView = viewHolder.imageView;
    MultiTypeAdapter holder = this.holder;
    MyGallery galleryAdapter = (MyGallery) holder.source;
    int defaultMode = MyGallery.mode;

    int[] imageSize;
    Bitmap gifBitmap = DateeUtils.extractBitmap(result);
    if (gifBitmap != null) {
      int imgWidth = gifBitmap.getWidth();
      int imgHeight = gifBitmap.getHeight();
      imageSize = new int[]{imgWidth, imgHeight};
    } else {
      // No bitmap yields 0 by 0, which the clamps below turn into a 1 by 1 square, so the height
      // equals the view width.
      imageSize = new int[]{0, 0};
    }

    int[] bounds = imageSize;
    int imgWidth = bounds[0];
    int imgHeight = bounds[1];
    // Clamping to at least 1 keeps the later divisions by width and height away from zero.
    int w = imgWidth < 1 ? 1 : imgWidth;
    int h = imgHeight < 1 ? 1 : imgHeight;

    // A view not yet measured reports 0, which makes the height 0 and the final size clamp to 1 by
    // 1 with a margin of 0.
    float targetWidth = 1.0F * imageView.getMeasuredWidth();
    float canvasHeight = (float) h;
    float canvasWidth = (float) w;
    // Despite its name this is the height that keeps the image's aspect ratio at the view's width;
    // a 1000 px view and a 400 by 300 image give 750.
    float calculatedWidth = (targetWidth * canvasHeight) / (1.0F * canvasWidth);

    float selectedWidth = galleryAdapter.maxWidthPx;
    if (calculatedWidth > selectedWidth) {
      calculatedWidth = selectedWidth;
    }

    // Continuing the example with maxWidthPx 600: height 600 and width round(600*400/300) = 800.
    int finalWidth = Math.round((1.0F * calculatedWidth * canvasWidth) / (1.0F * canvasHeight));
    int finalHeight = Math.round(calculatedWidth);

    int[] finalSize = new int[]{
        finalWidth < 1 ? 1 : finalWidth,
        finalHeight < 1 ? 1 : finalHeight
    };

    float diff = (float) imageView.getMeasuredWidth() - (float) finalSize[0];
    // Half the leftover width centers the image; the example gives (1000-800)*0.5 = 100.
    int leftMargin = (int) Math.round(diff * 0.5D);

    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
    layoutParams.height = finalSize[1];

    View placeholder = viewHolder.loadingView;
    placeholder.setVisibility(View.GONE);

    View deletedIndicator = viewHolder.deletedIndicator;
    int indicatorVisibility = galleryAdapter.deletedIds.containsKey(url) ? View.VISIBLE : View.GONE;
    deletedIndicator.setVisibility(indicatorVisibility);

    MultiTypeAdapter.applyGalleryMargins(holder, viewHolder, leftMargin);
  }

  @Override
  public final void onCancelled() {
    GalleryPhotoViewHolder viewHolder = this.viewHolder;

    viewHolder.loadingView.setVisibility(View.VISIBLE);

    MultiTypeAdapter holder = this.holder;
    int indicatorVisibility = ((MyGallery) holder.source).deletedIds.containsKey(this.url) ? View.VISIBLE : View.GONE;
    viewHolder.deletedIndicator.setVisibility(indicatorVisibility);

    ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
    // Without a loaded image a fixed 200 dp height and a zero margin are used.
    layoutParams.height = DateeUtils.dpToPx(200.0F);

    MultiTypeAdapter.applyGalleryMargins(holder, viewHolder, 0);
  }
}
