/*
 * Ends the short-lived views that a page animates over itself. Made with a page and a view, it
 * removes that particle from the matches page's mainView once its animation ends, on the next pass
 * of the UI thread. Made with a page, the tapped like button, the heart label over it and a kind
 * (0 matches page, 1 photo feed), it lets the heart rise and fade once it has faded in, and then
 * removes it from its parent. Made with kind 2 and the direct-message screen, it removes that
 * screen's progress bar from the layout once it has faded out.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import datee.mobi.DirectMessageOptions;

public final class AnimationEndListener extends AnimatorListenerAdapter implements Animation.AnimationListener {
    public final Object owner;
    public final View button;
    public final View view;
    public final int kind;

    public AnimationEndListener(HotOrNotFragment fragment, View view) {
        this(fragment, null, view, -1);
    }

    public AnimationEndListener(int kind, Object owner) {
        this(owner, null, null, kind);
    }

    public AnimationEndListener(Object owner, View button, View view, int kind) {
        this.owner = owner;
        this.button = button;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        HotOrNotFragment fragment = (HotOrNotFragment) this.owner;
        fragment.mainView.post(() -> fragment.mainView.removeView(this.view));
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (this.kind == 2) {
            ((DirectMessageOptions) this.owner).progressBar.setVisibility(View.GONE);
            return;
        }
        this.view.animate().setListener(null).translationY(-DateeUtils.dpToPx(60.0f)).alpha(0.0f).setDuration(500L)
                .withEndAction(() -> {
                    if (this.view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) this.view.getParent()).removeView(this.view);
                    }
                });
    }
}
