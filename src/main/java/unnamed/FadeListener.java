/*
 * End of the flower screen's loading-overlay fade: after fading out (visible false) the overlay
 * is removed from the layout; after fading in it stays.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import datee.mobi.R;
import datee.mobi.SendFlowers;

public final class FadeListener extends AnimatorListenerAdapter {
    public final SendFlowers activity;
    public final boolean visible;

    public FadeListener(SendFlowers activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!visible) {
            activity.findViewById(R.id.progressBarHolder).setVisibility(View.GONE);
        }
    }
}
