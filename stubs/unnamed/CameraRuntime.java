/*
 * Stands in for CameraX's CameraX instance. Its initialisation runs on its own thread and makes
 * the camera factory (one front camera, see CameraFactoryImpl); cameraFactory stays null until then.
 */
package unnamed;

import android.content.Context;

public final class CameraRuntime {
    public final Context context;
    public volatile CameraFactoryImpl cameraFactory;
    private PendingFuture initializeFuture;

    public CameraRuntime(Context context, Object configProvider) {
        this.context = context.getApplicationContext();
    }

    public synchronized PendingFuture getInitializeFuture() {
        if (initializeFuture == null) {
            PendingFuture future = new PendingFuture();
            initializeFuture = future;
            new Thread(() -> {
                cameraFactory = new CameraFactoryImpl();
                future.set(null);
            }, "CameraX-init").start();
        }
        return initializeFuture;
    }
}
