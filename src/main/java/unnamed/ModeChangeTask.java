/*
 * Runnable that applies one mode change to a PlaybackHost and reports it to the host's callback.
 * Under host.lock it marks the host started on the first switch to mode 1. It then fires callbacks
 * in a fixed order: start, play, pause, end, and then a flag update. A RemoteException from any
 * call skips the calls after it and is logged.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

public final class ModeChangeTask implements Runnable {
    public final PlaybackHost host;
    public final int previousMode;
    public final int newMode;
    public final boolean muted;
    public final boolean enabled;

    public ModeChangeTask(PlaybackHost host, int previousMode, int newMode, boolean muted, boolean enabled) {
        this.host = host;
        this.previousMode = previousMode;
        this.newMode = newMode;
        this.muted = muted;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        PlaybackHost host = this.host;
        int previousMode = this.previousMode;
        int newMode = this.newMode;
        int muted = this.muted ? 1 : 0;
        int enabled = this.enabled ? 1 : 0;

        synchronized (host.lock) {
            boolean wasStarted = host.started;
            boolean activated;
            int mode;

            // activated is set only by the first switch to mode 1 while the host is not started;
            // in both branches mode ends up equal to newMode.
            if (!wasStarted && newMode == 1) {
                mode = 1;
                activated = true;
            } else {
                mode = newMode;
                activated = false;
            }

            // Play, pause and end fire only on a real change: from 1 to 2 sets only paused, and
            // from 2 to 2 sets none of them.
            boolean changed = previousMode != newMode;
            boolean played = changed && mode == 1;
            boolean paused = changed && mode == 2;
            boolean ended = changed && mode == 3;

            // started only ever goes from false to true here; it is never reset.
            host.started = wasStarted || activated;

            try {
                // Trigger callbacks
                if (activated) {
                    PlaybackCallbackProxy callback = host.callback;
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                if (played) {
                    RemoteProxy callback = host.callback;
                    if (callback != null) {
                        // Play is sent as a transaction with code 2 on the parcel from
                        // obtainParcel.
                        callback.transact(callback.obtainParcel(), 2);
                    }
                }

                if (paused) {
                    PlaybackCallbackProxy callback = host.callback;
                    if (callback != null) {
                        callback.onPause();
                    }
                }

                if (ended) {
                    PlaybackCallbackProxy callback = host.callback;
                    if (callback != null) {
                        callback.onEnd();
                    }
                    // notifyEnded runs even when there is no callback, but it is skipped if onEnd
                    // throws RemoteException.
                    host.owner.notifyEnded();
                }

                // Sent only when muted and enabled differ; the parcel carries enabled as 1 or 0
                // under code 5, so muted false with enabled true writes 1.
                if (muted != enabled) {
                    RemoteProxy callback3 = host.callback;
                    if (callback3 != null) {
                        Parcel parcel = callback3.obtainParcel();
                        ClassLoader loader = ParcelSupport.classLoader;
                        parcel.writeInt(enabled);
                        callback3.transact(parcel, 5);
                    }
                }
            } catch (RemoteException e) {
                RemoteLog.error("#007 Could not call remote method.", e);
            }
        }
    }
}
