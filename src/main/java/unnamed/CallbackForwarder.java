/*
 * Forwards tab-session message callbacks to a NavigationListener by running a background task, but
 * only when a flag allows it.
 */
package unnamed;

import android.os.Bundle;

import java.util.Objects;

public final class CallbackForwarder extends TabsCallback {
    public final NavigationListener listener;
    public CallbackForwarder(NavigationListener listener) {
        this.listener = listener;
    }
    @Override
    public final void onPostMessage(int i, Bundle bundle) {
        NavigationListener target = this.listener;
        Objects.requireNonNull(target);
        // The message is forwarded only if the forwardNavigationEvents flag is true and the
        // listener has a client; the bundle is never read, and a null listener throws from
        // requireNonNull.
        if (((Boolean) FlagRegistry.instance.reader.get(Flags.forwardNavigationEvents)).booleanValue() && target.client != null) {
            AppExecutors.background.execute(new TaskRunnable(i, 7, target));
        }
    }
}
