/*
 * Ends of the icebreaker question selector's slides. Kind 0, after it slid down: it is hidden and
 * put back at full opacity and position for the next opening. Kind 1, after it jumped below the
 * screen: it is shown and slides up over 250 ms.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import datee.mobi.Icebreakers;

public final class HideSelectorListener extends AnimatorListenerAdapter {
    public final Icebreakers host;
    public final int kind;

    public HideSelectorListener(Icebreakers host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View overlay = host.questionSelectorOverlay;
        if (kind == 0) {
            overlay.setVisibility(View.GONE);
            overlay.animate().setListener(null).setDuration(0).alpha(1.0f).translationY(0f);
        } else {
            overlay.setVisibility(View.VISIBLE);
            overlay.animate().setListener(null).alpha(1.0f).translationY(0f).setDuration(250);
        }
    }
}
