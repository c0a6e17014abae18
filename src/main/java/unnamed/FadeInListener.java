/*
 * Fade-in of one photo holder of the camera/gallery overlay (kind 4 the gallery holder, kind 5 the
 * camera holder): the holder is shown when the fade starts and left fully opaque when it ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class FadeInListener extends AnimatorListenerAdapter {
    public final View view;
    public final int kind;

    public FadeInListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setAlpha(1.0f);
    }
}
