/*
 * A double tap on the full-size photo returns it to its unzoomed, centred fit: the next measure
 * pass resets the zoom view's matrix.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import datee.mobi.common.FullSizePhotoView;

public final class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
    public final FullSizePhotoView activity;

    public DoubleTapListener(FullSizePhotoView activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        activity.imageView.requestLayout();
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }
}
