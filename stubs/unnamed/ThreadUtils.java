/*
 * Stands in for Glide's Util.assertMainThread.
 */
package unnamed;

import android.os.Looper;

public final class ThreadUtils {
    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }
}
