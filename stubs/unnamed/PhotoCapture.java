/*
 * Stands in for CameraX's ImageCapture: takePicture hands the callback, on the given executor, a
 * frame of what the camera sees, or an error when the use case is not bound.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class PhotoCapture extends CameraUseCase {
    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(CameraFrame image) {
            image.close();
        }

        public void onError(Exception exception) {
        }
    }

    public final ConfigBundle config;

    public PhotoCapture(ConfigBundle config) {
        this.config = config;
    }

    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        if (owner == null) {
            executor.execute(() -> callback.onError(new IllegalStateException("Not bound to a valid Camera [" + this + "]")));
            return;
        }
        CameraFrame frame = new CameraFrame(CameraFrame.currentScene(), null);
        executor.execute(() -> callback.onCaptureSuccess(frame));
    }
}
