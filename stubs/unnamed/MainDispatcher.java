/*
 * Stands in for the coroutine library's main-thread dispatcher: the handler it posts to and
 * whether it runs at once when already on that thread.
 */
package unnamed;

import android.os.Handler;
public final class MainDispatcher {
    public final Handler handler;
    public final boolean immediate;

    public MainDispatcher(Handler handler, boolean immediate) {
        this.handler = handler;
        this.immediate = immediate;
    }
}
