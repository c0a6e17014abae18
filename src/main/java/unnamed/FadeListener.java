/*
 * Ends of fades and slides, by the shape its callers build it with:
 * (view, 0) shows the view as its fade-in starts and (view, 1) hides it when its fade-out ends
 * (front page menu overlay); (to, from, 1) swaps a faded-out view for the next one
 * (SubscriptionDetails); (SendFlowers, visible) hides the progress overlay after fading it out;
 * (IncompleteProfile, 0, set) runs the GPS pulse again while the GPS step is shown, else stops it
 * so that it starts afresh on the next visit.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import datee.mobi.IncompleteProfile;
import datee.mobi.R;
import datee.mobi.SendFlowers;

public final class FadeListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;
    public View from;
    public boolean visible;
    public AnimatorSet animation;

    public FadeListener(View view, int kind) {
        this.kind = kind;
        this.target = view;
    }

    public FadeListener(View to, View from, int kind) {
        this.kind = kind;
        this.target = to;
        this.from = from;
    }

    public FadeListener(SendFlowers activity, boolean visible) {
        this.kind = 2;
        this.target = activity;
        this.visible = visible;
    }

    public FadeListener(IncompleteProfile activity, int kind, AnimatorSet animation) {
        this.kind = kind;
        this.target = activity;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (kind == 0 && target instanceof View) {
            ((View) target).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (from != null) {
            from.setVisibility(View.GONE);
            from.setAlpha(1f);
            ((View) target).setVisibility(View.VISIBLE);
            ((View) target).animate().alpha(1f).setDuration(250).setListener(null);
        } else if (animation != null) {
            IncompleteProfile activity = (IncompleteProfile) target;
            if (!activity.finished && activity.gpsBlock.getVisibility() == View.VISIBLE) {
                animation.start();
            } else {
                activity.animationStarted = false;
            }
        } else if (target instanceof SendFlowers) {
            if (!visible) {
                ((SendFlowers) target).findViewById(R.id.progressBarHolder).setVisibility(View.GONE);
            }
        } else if (kind == 1) {
            ((View) target).setVisibility(View.GONE);
        }
    }
}
