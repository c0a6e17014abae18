/*
 * Stands in for the vector-drawable library's drawable over a platform VectorDrawable: it draws
 * that drawable in its own bounds.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
public abstract class MutableVectorState extends Drawable {
    public VectorDrawable vectorDrawable;

    @Override
    public void draw(Canvas canvas) {
        // With no platform drawable this stub draws nothing, unlike the library class, which draws
        // its own parsed paths.
        if (vectorDrawable != null) {
            vectorDrawable.setBounds(getBounds());
            vectorDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (vectorDrawable != null) {
            vectorDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (vectorDrawable != null) {
            vectorDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
