/*
 * Wraps another Drawable.ConstantState. Theme and configuration queries pass straight through.
 * Each newDrawable variant asks the wrapped state for a drawable, casts it to VectorDrawable and
 * stores it in a fresh VectorState, which is what callers receive.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

public final class WrappedVectorState extends Drawable.ConstantState {
    /**
     * Set once in the constructor; every method delegates to it.
     */
    public final Drawable.ConstantState wrappedState;

    @Override
    public final boolean canApplyTheme() {
        return this.wrappedState.canApplyTheme();
    }

    @Override
    public int getChangingConfigurations() {
        return this.wrappedState.getChangingConfigurations();
    }

    @Override
    public final Drawable newDrawable() {
        MutableVectorState state = new VectorState();
        // The cast throws ClassCastException if the wrapped state produces anything other than a
        // VectorDrawable.
        state.vectorDrawable = (VectorDrawable) this.wrappedState.newDrawable();
        return state;
    }

    @Override
    public final Drawable newDrawable(Resources resources) {
        MutableVectorState state = new VectorState();
        state.vectorDrawable = (VectorDrawable) this.wrappedState.newDrawable(resources);
        return state;
    }

    @Override
    public final Drawable newDrawable(Resources resources, Resources.Theme theme) {
        MutableVectorState state = new VectorState();
        state.vectorDrawable = (VectorDrawable) this.wrappedState.newDrawable(resources, theme);
        return state;
    }

    public WrappedVectorState(Drawable.ConstantState wrappedState) {
        this.wrappedState = wrappedState;
    }
}
