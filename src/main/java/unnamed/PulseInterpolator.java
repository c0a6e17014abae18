/*
 * Eases an animation in and out (kind 1): slow at both ends, fastest half way, as the pulsing
 * online dots use.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class PulseInterpolator implements Interpolator {
    public final int kind;

    public PulseInterpolator(int kind) {
        this.kind = kind;
    }

    @Override
    public final float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0d) + 0.5f;
    }
}
