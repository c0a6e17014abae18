/*
 * Stands in for a Glide bitmap transformation: blurs the bitmap by scaling it down eightfold and
 * back up with filtering.
 */
package unnamed;

import android.graphics.Bitmap;

public final class ImageTransformation {
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, width / 8), Math.max(1, height / 8), true);
        return Bitmap.createScaledBitmap(small, width, height, true);
    }
}
