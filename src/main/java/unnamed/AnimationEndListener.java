/*
 * Ends of fades. Kind 2: the direct-message screen's progress bar has faded out and is removed
 * from the layout. Kinds 0 and 1: a heart that faded in over a like button (0 on a profile card, 1
 * on a photo-feed row) is taken away again.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import datee.mobi.DirectMessageOptions;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object owner;
    public final Button button;
    public final TextView heart;

    public AnimationEndListener(int kind, Object owner) {
        this(owner, null, null, kind);
    }

    public AnimationEndListener(Object owner, Button button, TextView heart, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.button = button;
        this.heart = heart;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 2) {
            ((DirectMessageOptions) owner).progressBar.setVisibility(View.GONE);
            return;
        }
        if (heart.getParent() != null) {
            ((ViewGroup) heart.getParent()).removeView(heart);
        }
    }
}
