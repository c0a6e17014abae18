/*
 * Pinch zoom of a TouchImageView: the zoom stays within minZoom..maxZoom, the matrix scales about
 * the pinch focus and the pan limits follow the new zoom.
 */
package unnamed;

import android.view.ScaleGestureDetector;

import datee.mobi.common.TouchImageView;

public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final TouchImageView view;

    public ScaleListener(TouchImageView view) {
        this.view = view;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        view.touchMode = 2;
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        float previousZoom = view.currentZoom;
        view.currentZoom = Math.max(view.minZoom, Math.min(view.maxZoom, previousZoom * detector.getScaleFactor()));
        float scale = view.currentZoom / previousZoom;
        view.maxTransX = view.viewWidth * view.currentZoom - view.viewWidth - view.offsetX * 2 * view.currentZoom;
        view.maxTransY = view.viewHeight * view.currentZoom - view.viewHeight - view.offsetY * 2 * view.currentZoom;
        view.matrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
        return true;
    }
}
