/*
 * Carries a holder and a volume fixed at construction so that the update can run later as a task.
 * It first writes the volume into the shared player state and then calls the setDeviceVolume
 * script in each session's web view.
 */
package unnamed;

import java.util.Collections;

// Stores the new device volume and forwards it to every registered session.
public final class SetDeviceVolumeTask implements Runnable {
    public final ModelHolder holder;
    public final float volume;

    public SetDeviceVolumeTask(ModelHolder holder, float f) {
        this.volume = f;
        this.holder = holder;
    }

    @Override
    public final void run() {
        PlayerModel model = (PlayerModel) holder.model;
        PlayerState playerState = model.playerState;
        playerState.volume = volume;
        // A missing registry is replaced by the shared instance before use, so the loop never
        // reads a null registry.
        if (playerState.sessionRegistry == null) {
            playerState.sessionRegistry = SessionRegistry.INSTANCE;
        }
        for (Object child : Collections.unmodifiableCollection(playerState.sessionRegistry.sessions)) {
            SessionBridge sessionInternal = ((AdSession) child).bridge;
            String sessionId = sessionInternal.sessionId;
            // The script receives the volume first and then the session's id, one call per
            // registered session.
            ScriptInvoker.INSTANCE.invoke(sessionInternal.getWebView(), "setDeviceVolume",
                new Object[] {volume, sessionId}
            );
        }
    }
}
