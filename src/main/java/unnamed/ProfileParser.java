/*
 * Started by SplashScreen's receiver (kind 9) with the get_profile_info reply: stores the profile
 * on its own thread, then opens FrontPage on the main thread. Posted on the main thread (kind 0,
 * by DispatchRunnable2 after LoginScreen's profile reply is stored), it only opens FrontPage.
 */
package unnamed;

import android.app.Activity;

public final class ProfileParser implements Runnable {
    public final DateeBroadcastReceiver receiver;
    public final int kind;
    public final String profile;

    public ProfileParser(DateeBroadcastReceiver receiver, int kind, String profile) {
        this.receiver = receiver;
        this.kind = kind;
        this.profile = profile;
    }

    @Override
    public final void run() {
        Activity screen = (Activity) receiver.owner;
        if (DateeUtils.isMainThread()) {
            DateeUtils.startFrontPage(screen);
            return;
        }
        DateeUtils.loadProfileFromString(screen, profile);
        screen.runOnUiThread(this);
    }
}
