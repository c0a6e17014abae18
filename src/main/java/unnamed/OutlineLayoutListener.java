/*
 * Keeps the camera screen's faceBounds on the oval guide (kind 3): the guide's rectangle in
 * window pixels, against which the live face check measures the face.
 */
package unnamed;

import android.view.View;

import datee.mobi.ProfileCameraPhoto;

public final class OutlineLayoutListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final ProfileCameraPhoto activity;

    public OutlineLayoutListener(int kind, ProfileCameraPhoto activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        activity.faceBounds.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
