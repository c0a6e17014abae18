/*
 * The small tail under a chat bubble: a triangle in the bubble's colour, its point hanging down at
 * the bubble's right edge for right-side bubbles and at the left edge otherwise.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public final class BubbleView extends View {
    public final int color;
    public final int tailWidth;
    public final int tailHeight;
    public final boolean right;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public BubbleView(Context context, int color, int tailWidth, int tailHeight, boolean right) {
        super(context);
        this.color = color;
        this.tailWidth = tailWidth;
        this.tailHeight = tailHeight;
        this.right = right;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        if (right) {
            path.moveTo(0, 0);
            path.lineTo(tailWidth, 0);
            path.lineTo(tailWidth, tailHeight);
        } else {
            path.moveTo(0, 0);
            path.lineTo(tailWidth, 0);
            path.lineTo(0, tailHeight);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
