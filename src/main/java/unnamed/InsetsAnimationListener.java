/*
 * Drives one frame of a window-insets animation per ValueAnimator tick. The animator's fraction
 * goes into the controller's state, which returns an interpolated fraction. Insets of the types in
 * typeMask are computed from the starting and target insets at that fraction, and all other types
 * are copied from the target insets. The result goes to InsetsDispatcher with the controller as the
 * only running animation.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.PathInterpolator;

import java.util.Collections;
import java.util.List;

public final class InsetsAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final View targetView;
    public final int typeMask;
    public final InsetsAnimation controller;
    public final WindowInsetsWrapper startingInsets;
    public final WindowInsetsWrapper targetInsets;
    public InsetsAnimationListener(InsetsAnimation controller, WindowInsetsWrapper targetInsets, WindowInsetsWrapper startingInsets, int typeMask, View targetView) {
        this.controller = controller;
        this.targetInsets = targetInsets;
        this.startingInsets = startingInsets;
        this.typeMask = typeMask;
        this.targetView = targetView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();
        AnimationState animation = controller.state;
        // The raw fraction is stored in the state first, so getInterpolatedFraction reflects this
        // frame.
        animation.setFraction(fraction);
        float interpolatedFraction = animation.getInterpolatedFraction();
        PathInterpolator interpolator = InsetsDispatcher.defaultInterpolator;
        InsetsBuilder interpolatedResult;
        // The builder is chosen by API level and seeded with targetInsets, so values not set in the
        // loop below keep their target state.
        if (Build.VERSION.SDK_INT >= 30) {
            interpolatedResult = new InsetsBuilderApi30(targetInsets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            interpolatedResult = new InsetsBuilderApi29(targetInsets);
        } else {
            interpolatedResult = new InsetsBuilderLegacy(targetInsets);
        }
        // The loop visits the bits 1, 2, 4 up to 256, nine inset types in all.
        for (int insetType = 1; insetType <= 256; insetType <<= 1) {
            if ((typeMask & insetType) == 0) {
                interpolatedResult.setInsets(insetType, targetInsets.impl.getInsets(insetType));
            } else {
                InsetValues targetInset = targetInsets.impl.getInsets(insetType);
                InsetValues startingInset = startingInsets.impl.getInsets(insetType);
                // Each side passes the target-minus-starting difference scaled by the remaining
                // fraction and rounded by +0.5 with truncation. For example a target bottom of 300, a
                // starting bottom of 0 and a fraction of 0.25 give 225.5, so 225. At fraction 0 the
                // result is the starting insets; at fraction 1 every amount is 0.
                interpolatedResult.setInsets(
                        insetType,
                        WindowInsetsWrapper.inset(targetInset,
                                (int) (0.5 + (targetInset.left - startingInset.left) * (1 - interpolatedFraction)),
                                (int) (0.5 + (targetInset.top - startingInset.top) * (1 - interpolatedFraction)),
                                (int) (0.5 + (targetInset.right - startingInset.right) * (1 - interpolatedFraction)),
                                (int) (0.5 + (targetInset.bottom - startingInset.bottom) * (1 - interpolatedFraction))
                        ));
            }
        }
        WindowInsetsWrapper insetsCompat = interpolatedResult.build();
        List<InsetsAnimation> runningAnimList = Collections.singletonList(controller);
        InsetsDispatcher.dispatchProgress(targetView, insetsCompat, runningAnimList);
    }
}
