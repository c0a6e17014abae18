/*
 * Stands in for androidx.core.graphics.drawable.RoundedBitmapDrawable: draws its bitmap scaled to
 * the bounds through a BitmapShader, clipped to a rounded rectangle, or to a circle centred in
 * the bounds once setCircular(true) is called. A null bitmap draws nothing.
 */
package androidx.core.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundedBitmapDrawable extends Drawable {
    private final Bitmap bitmap;
    private final int targetDensity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF dst = new RectF();
    private boolean circular;

    RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        this.bitmap = bitmap;
        targetDensity = res != null ? res.getDisplayMetrics().densityDpi : 160;
        if (bitmap != null) {
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        dst.set(getBounds());
        if (circular) {
            float side = Math.min(dst.width(), dst.height());
            dst.set(dst.centerX() - side / 2, dst.centerY() - side / 2, dst.centerX() + side / 2, dst.centerY() + side / 2);
        }
        matrix.setScale(dst.width() / bitmap.getWidth(), dst.height() / bitmap.getHeight());
        matrix.postTranslate(dst.left, dst.top);
        paint.getShader().setLocalMatrix(matrix);
        float radius = circular ? dst.width() / 2 : 0f;
        canvas.drawRoundRect(dst, radius, radius, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? -1 : bitmap.getScaledWidth(targetDensity);
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getScaledHeight(targetDensity);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    /**
     * This stub always reports TRANSLUCENT. AndroidX reports OPAQUE for a non-circular,
     * fill-gravity bitmap without alpha, at full paint alpha and with no corner radius.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
