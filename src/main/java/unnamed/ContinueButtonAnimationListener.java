/*
 * End of the take-photo button's fade on the camera screen: the button stays shown (and the hint
 * hidden) or the hint comes back, and the next fade may start.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import datee.mobi.ProfileCameraPhoto;

public final class ContinueButtonAnimationListener implements Animation.AnimationListener {
    public final ProfileCameraPhoto activity;
    public final boolean visible;
    public final RelativeLayout descriptionHolder;
    public final RelativeLayout container;

    public ContinueButtonAnimationListener(ProfileCameraPhoto activity, boolean visible, RelativeLayout descriptionHolder, RelativeLayout container) {
        this.activity = activity;
        this.visible = visible;
        this.descriptionHolder = descriptionHolder;
        this.container = container;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.continueButtonVisible = visible;
        activity.continueButtonAnimating = false;
        container.setAlpha(visible ? 1f : 0f);
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
        descriptionHolder.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
