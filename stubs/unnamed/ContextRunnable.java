/*
 * Stands in for the profile installer's delayed work on a context (kind 0 writes the app's ahead-
 * of-time profile). This build ships no such profile, so there is nothing to write.
 */
package unnamed;

import android.content.Context;
public final class ContextRunnable implements Runnable {
    public final Context context;
    public final int kind;

    public ContextRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
