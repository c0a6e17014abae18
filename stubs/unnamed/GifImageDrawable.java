/*
 * Stands in for Glide's GIF drawable. The image stand-in decodes every image as a still bitmap,
 * so none is made here; the type and its state are what DateeUtils.extractBitmap looks into.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class GifImageDrawable extends Drawable {
    public GifImageState state;
}
