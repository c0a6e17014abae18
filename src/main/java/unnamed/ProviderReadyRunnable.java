/*
 * The camera provider is ready (kind 3, main thread): the preview, frame analysis and capture
 * are bound to it. When the camera cannot be started the screen closes without a photo.
 */
package unnamed;

import datee.mobi.ProfileCameraPhoto;

public final class ProviderReadyRunnable implements Runnable {
    public final ProfileCameraPhoto activity;
    public final int kind;
    public final ChainedFuture future;

    public ProviderReadyRunnable(ProfileCameraPhoto activity, int kind, ChainedFuture future) {
        this.activity = activity;
        this.kind = kind;
        this.future = future;
    }

    @Override
    public final void run() {
        if (activity.cancelled || activity.isFinishing()) {
            return;
        }
        try {
            activity.bindPreview((CameraProviderHolder) future.get());
        } catch (Exception e) {
            activity.cancelled = true;
            activity.returnSelectedPhoto(null);
        }
    }
}
