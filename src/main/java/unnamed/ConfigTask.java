/*
 * Start-up work of SplashScreen (kind 2): loads the saved preferences and settings off the main
 * thread, then logs in again with the saved credentials, whose reply SplashScreen's receiver
 * handles, or opens LoginScreen when there are none.
 */
package unnamed;

import android.os.AsyncTask;

import datee.mobi.SplashScreen;

public final class ConfigTask extends AsyncTask<Void, Void, Void> {
    public final int kind;
    public final Object owner;

    public ConfigTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        DateeUtils.loadPreferences((SplashScreen) owner);
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        SplashScreen splash = (SplashScreen) owner;
        if (DateeUtils.hasLoginCredentials()) {
            DateeUtils.sendLoginRequest(splash, "" + ++DateeUtils.requestCounter);
        } else {
            DateeUtils.startLoginScreen(splash);
        }
    }
}
