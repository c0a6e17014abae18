/*
 * Choreographer frame callback with two modes set by the constructor. Kind 0 runs a wrapped
 * Runnable on the frame. Kind 1 schedules a ContextRunnable on the main looper a few seconds
 * later.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;

public final class FrameCallbackTask implements Choreographer.FrameCallback {
    public final int kind;
    public final Object target;

    public FrameCallbackTask(Runnable runnable) {
        this.kind = 0;
        this.target = runnable;
    }

    public FrameCallbackTask(ProfileInstallerInitializer profileInstallerInitializer, Context context) {
        this.kind = 1;
        // Only the context is kept; the initializer argument just selects this mode.
        this.target = context;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((Runnable) obj).run();
                return;
            default:
                final Context context = (Context) obj;
                // Handler.createAsync exists from API 28; older releases fall back to an ordinary
                // main-looper handler.
                Handler createAsync = Build.VERSION.SDK_INT >= 28 ? Handler.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                Random random = new Random();
                // The delay is 5000 plus nextInt(1000), so 5000 to 5999 ms. Math.max(1000, 1) is
                // always 1000.
                createAsync.postDelayed(new ContextRunnable(context, 0), random.nextInt(Math.max(1000, 1)) + 5000);
                return;
        }
    }
}
