/*
 * End of the new-match screen's title pulse (kind 12): the title, grown to twice its size, shrinks
 * back to its own size over 300 ms.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final View view;

    public AnimatorEndListener(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.animate().setListener(null).scaleX(1.0f).scaleY(1.0f).setDuration(300);
    }
}
