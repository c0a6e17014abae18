/*
 * Shows or hides a view around a fade: kind 0 makes it visible when the fade in starts, kind 1
 * takes it away when the fade out ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class FadeListener extends AnimatorListenerAdapter {
    public final View view;
    public final int kind;

    public FadeListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        if (this.kind == 0) {
            this.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (this.kind == 1) {
            this.view.setVisibility(View.GONE);
        }
    }
}
