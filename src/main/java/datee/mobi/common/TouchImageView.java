/*
 * ImageView that draws its bitmap through its own Matrix. onMeasure fits the image centred in the
 * view and derives the content size and pan limits. onTouch passes every event to a
 * ScaleGestureDetector with a ScaleListener, then pans on single-finger drags while clamping the
 * translation, and reports a press that moved under 3 px as a click. currentZoom scales the
 * clamping and is reset to 1 on each measure.
 */
package datee.mobi.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import unnamed.ScaleListener;
import unnamed.TouchMoveListener;

public class TouchImageView extends ImageView implements View.OnTouchListener {
    public final Matrix matrix = new Matrix();

    public float imageWidth;
    public float imageHeight;

    /**
     * This is 1 while one finger drags and 0 otherwise, and only ACTION_DOWN sets it to 1.
     */
    public int touchMode = 0;

    public final PointF lastTouch = new PointF();
    public final PointF startTouch = new PointF();
    public final ScaleGestureDetector scaleDetector;

    public final float minZoom = 1f;
    public float maxZoom = 3f;

    public float currentZoom = 1f;
    /**
     * Holds the nine Matrix values, where index 2 is the x translation and index 5 the y
     * translation.
     */
    public final float[] matrixValues;

    public float viewWidth;
    public float viewHeight;

    public float offsetX;
    public float offsetY;

    /**
     * The drag code keeps each translation between minus its limit and 0.
     */
    public float maxTransX;
    public float maxTransY;
    public float contentWidth;

    public float contentHeight;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets performClick on a short tap reach an OnClickListener.
        super.setClickable(true);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        this.matrix.setTranslate(1f, 1f);
        this.matrixValues = new float[9];
        this.setImageMatrix(this.matrix);
        this.setScaleType(ImageView.ScaleType.MATRIX);
        this.setOnTouchListener(this);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A null bitmap keeps the previous dimensions, which onMeasure divides the view size by.
        if (bitmap == null) {
            return;
        }

        this.imageWidth = (float) bitmap.getWidth();
        this.imageHeight = (float) bitmap.getHeight();
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setOnTouchMoveListsner(TouchMoveListener t) {
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = (float) MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = (float) MeasureSpec.getSize(heightMeasureSpec);

        // The smaller ratio fits the whole image. For example, a 1080 x 1920 view and a 1000 x
        // 1000 image give scale 1.08, a drawn area of 1080 x 1080, offsetX 0 and offsetY 420.
        float scaleX = this.viewWidth / this.imageWidth;
        float scaleY = this.viewHeight / this.imageHeight;
        float scale = Math.min(scaleX, scaleY);

        this.matrix.setScale(scale, scale);
        this.setImageMatrix(this.matrix);

        this.currentZoom = 1;

        float usedHeight = scale * this.imageHeight;
        float usedWidth = scale * this.imageWidth;
        this.offsetX = (this.viewWidth - usedWidth) / 2;
        this.offsetY = (this.viewHeight - usedHeight) / 2;
        this.matrix.postTranslate(this.offsetX, this.offsetY);

        this.contentWidth = this.viewWidth - this.offsetX * 2;
        this.contentHeight = this.viewHeight - this.offsetY * 2;

        // At zoom 1 this is -2 times the offset, so maxTransX is 0 and maxTransY is -840 in that
        // example.
        this.maxTransX = this.viewWidth * this.currentZoom - this.viewWidth - this.offsetX * 2 * this.currentZoom;
        this.maxTransY = this.viewHeight * this.currentZoom - this.viewHeight - this.offsetY * 2 * this.currentZoom;

        this.setImageMatrix(this.matrix);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.scaleDetector.onTouchEvent(event);
        this.matrix.getValues(this.matrixValues);
        float dx = 0;
        float dy = 0;
        float originalX = this.matrixValues[2];
        float originalY = this.matrixValues[5];
        float currentX = 0;
        float currentY = 0;

        try {
            currentX = event.getX();
            currentY = event.getY();
        } catch (Exception ex) {
            currentY = 0;
        }

        PointF newPoint = new PointF(currentX, currentY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouch.set(currentX, currentY);
                this.startTouch.set(this.lastTouch);
                this.touchMode = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.touchMode == 1) {
                    dx = newPoint.x - this.lastTouch.x;
                    dy = newPoint.y - this.lastTouch.y;
                    float scaleWidth = (float) Math.round(this.contentWidth * this.currentZoom);
                    float scaleHeight = (float) Math.round(this.contentHeight * this.currentZoom);
                    // Clamp the movement so the image edges stay within the view
                    if (scaleWidth < this.viewWidth) {
                        dx = 0;
                        if (originalY + dy > 0) {
                            dy = -originalY;
                        } else if (originalY + dy < -this.maxTransY) {
                            dy = -(this.maxTransY + originalY);
                        }
                    } else if (scaleHeight < this.viewHeight) {
                        dy = 0;
                        if (originalX + dx > 0) {
                            dx = -originalX;
                        } else if (originalX + dx < -this.maxTransX) {
                            dx = -(this.maxTransX + originalX);
                        }
                    } else {
                        if (originalX + dx > 0) {
                            dx =- ((float) originalX);
                        } else if (originalX + dx < -maxTransX) {
                            dx = -(this.maxTransX + originalX);
                        }
                        if (originalY + dy > 0) {
                            dy = -originalY;
                        } else if (originalY + dy < -this.maxTransY) {
                            dy = -(this.maxTransY + originalY);
                        }
                    }
                    // The clamped delta is added to the current matrix, and lastTouch advances so
                    // the next move is measured from here.
                    this.matrix.postTranslate(dx, dy);
                    this.lastTouch.set(newPoint.x, newPoint.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                this.touchMode = 0;
                // The offset from the down point is truncated to int, so 2.9 px becomes 2; under 3
                // px on both axes counts as a tap.
                int dx1 = (int) (newPoint.x - this.startTouch.x);
                int dy1 = (int) (newPoint.y - this.startTouch.y);
                if (Math.abs(dx1) < 3 && Math.abs(dy1) < 3) {
                    this.performClick();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger of a pinch stops panning until a new ACTION_DOWN.
                this.touchMode = 0;
                break;
        }

        this.setImageMatrix(this.matrix);
        this.invalidate();
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }
}
