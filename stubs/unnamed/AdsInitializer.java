/*
 * Stand-in for the Google Mobile Ads start-up singleton (MobileAds.initialize inlined in
 * SplashScreen). There is no ads service here: connecting does nothing, no setting manager is
 * found, and initialization finishes at once and tells the waiting listeners.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;

public final class AdsInitializer {

    static final AdsInitializer instance = new AdsInitializer();

    public static AdsInitializer getInstance() {
        return instance;
    }

    public final Object stateLock = new Object();
    public final Object settingLock = new Object();
    public boolean initializing = false;
    public boolean initialized = false;
    public final ArrayList<InitListener> listeners = new ArrayList<>();
    public SettingManager settingManager = null;
    public final Object config = new Object();
    public AdPreloader interstitialPreloader;
    public AdPreloader rewardedPreloader;
    public AdPreloader appOpenPreloader;

    /** There is no ads service to bind to, so settingManager stays null. */
    public void connect(Context context) throws RemoteException {
    }

    public void initializeNow() {
        synchronized (stateLock) {
            initializing = false;
            initialized = true;
        }
        notifyInitialized();
    }

    public void notifyInitialized() {
        ArrayList<InitListener> waiting;
        synchronized (stateLock) {
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (InitListener listener : waiting) {
            listener.onInitializationComplete();
        }
    }
}
