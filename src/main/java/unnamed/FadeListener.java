/*
 * End of one round of the onboarding GPS pulse (kind 0): the pulse runs again while the GPS step
 * is shown; otherwise it stops and starts afresh on the next visit.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import datee.mobi.IncompleteProfile;

public final class FadeListener extends AnimatorListenerAdapter {
    public final Object owner;
    public final int kind;
    public final AnimatorSet animation;

    public FadeListener(IncompleteProfile owner, int kind, AnimatorSet animation) {
        this.owner = owner;
        this.kind = kind;
        this.animation = animation;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        IncompleteProfile activity = (IncompleteProfile) this.owner;
        if (!activity.finished && activity.gpsBlock.getVisibility() == View.VISIBLE) {
            animation.start();
        } else {
            activity.animationStarted = false;
        }
    }
}
