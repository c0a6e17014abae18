/*
 * The photo-removal fades of the profile screen: kind 0 (add-photo label fading in) shows the
 * label as it starts; kind 1 (photo fading out) clears the photo when it ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import datee.mobi.common.MyProfile;

public final class AnimationListener extends AnimatorListenerAdapter {
    public final int kind;
    public final MyProfile profile;

    public AnimationListener(int kind, MyProfile profile) {
        this.kind = kind;
        this.profile = profile;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        if (this.kind == 0) {
            profile.addPhotoLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (this.kind == 1) {
            profile.setPhotoVisible(false);
        }
    }
}
