/*
 * The taken photo has faded in on the camera screen (kind 15): the progress overlay shown while
 * it was taken goes away.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import datee.mobi.ProfileCameraPhoto;

public final class OverlayAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final ProfileCameraPhoto activity;

    public OverlayAnimatorListener(int kind, ProfileCameraPhoto activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        activity.progressOverlay.setVisibility(View.GONE);
    }
}
