/*
 * Shows the sliding layout of DateeUtils.animateSlide when the slide starts. Kind 2 (slide in)
 * starts it transparent; kind 3 (slide out) starts it opaque and hides it at the end.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

public final class SlideListener extends AnimatorListenerAdapter {
    public final RelativeLayout layout;
    public final int kind;

    public SlideListener(RelativeLayout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        layout.setAlpha(kind == 2 ? 0.0F : 1.0F);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 3) {
            layout.setVisibility(View.GONE);
        }
    }
}
