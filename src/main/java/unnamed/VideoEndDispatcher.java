/*
 * Forwards a video-end notice from a VideoController to its lifecycle callbacks, when they can be
 * reached.
 */
package unnamed;

import android.os.RemoteException;

public final class VideoEndDispatcher {
    public final VideoController videoController;

    public VideoEndDispatcher(VideoController videoController) {
        this.videoController = videoController;
    }

    public final void notifyVideoEnd() {
        VideoLifecycleCallbacks callbacks;
        VideoControllerDelegate delegate = this.videoController.getDelegate();
        // A missing delegate, or a RemoteException while fetching the callbacks, ends the method
        // quietly.
        if (delegate == null) {
            callbacks = null;
        } else {
            try {
                callbacks = delegate.getVideoLifecycleCallbacks();
            } catch (RemoteException ignored) {
                callbacks = null;
            }
        }
        if (callbacks == null) {
            return;
        }
        try {
            callbacks.onVideoEnd();
        } catch (RemoteException e) {
            int level = SdkLog.level;
            SdkLog.logWarning("Unable to call onVideoEnd()", e);
        }
    }
}
