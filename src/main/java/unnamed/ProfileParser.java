/*
 * Started by SplashScreen's receiver (kind 9) with the get_profile_info reply: stores the profile
 * on its own thread, then opens FrontPage on the main thread.
 */
package unnamed;

import datee.mobi.SplashScreen;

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
        SplashScreen splash = (SplashScreen) receiver.owner;
        if (DateeUtils.isMainThread()) {
            DateeUtils.startFrontPage(splash);
            return;
        }
        DateeUtils.loadProfileFromString(splash, profile);
        splash.runOnUiThread(this);
    }
}
