/*
 * Touches on the full-size photo (kind 1): the screen's gesture detector sees them for double
 * taps, then the zoom view handles them for pinch and pan.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import datee.mobi.common.FullSizePhotoView;

public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final FullSizePhotoView activity;

    public TouchListener(int kind, FullSizePhotoView activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        activity.gestureDetector.onTouchEvent(event);
        return activity.imageView.onTouch(view, event);
    }
}
