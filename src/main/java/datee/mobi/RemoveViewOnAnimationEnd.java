/*
 * Animation listener that removes its stored view in two hops: onAnimationEnd posts to the
 * fragment's mainView, and that posted task runs a RemoveViewRunnable through runOnUiThread. The
 * start and repeat callbacks do nothing.
 */
package datee.mobi;

import android.view.View;
import android.view.animation.Animation;

// Removes the animated view from the fragment's main view once the animation ends.
class RemoveViewOnAnimationEnd implements Animation.AnimationListener {
    final View view;
    final HotOrNotFragment fragment;
    RemoveViewOnAnimationEnd(HotOrNotFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }
    private void removeViewAfterAnimation(View v) {
        // The runnable reads the fragment back through this listener, so both must refer to the
        // same fragment.
        this.fragment.w().runOnUiThread(new RemoveViewRunnable(this, v));
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        // Posting defers the removal until after this animation callback has returned.
        this.fragment.mainView.post(() -> removeViewAfterAnimation(this.view));
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
