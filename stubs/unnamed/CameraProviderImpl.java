/*
 * Stands in for CameraX's LifecycleCameraProviderImpl: holds the initialisation and shutdown
 * futures and the initialised CameraX; binding checks that CameraX is initialised and that the
 * selector finds its camera, records the use cases for the owner and starts them.
 */
package unnamed;

import android.app.Activity;

public final class CameraProviderImpl {
    public final Object lock = new Object();
    public androidx.camera.lifecycle.a cameraRepository;
    public ChainedFuture initFuture;
    public PendingFuture shutdownFuture = PendingFuture.immediate(null);
    public CameraRuntime cameraX;

    public static void setOperatingMode(CameraProviderImpl provider, int mode) {
        CameraRuntime runtime = provider.cameraX;
        if (runtime != null && runtime.cameraFactory != null) {
            CameraCoordinator coordinator = runtime.cameraFactory.coordinator;
            synchronized (coordinator.lock) {
                coordinator.operatingMode = mode;
            }
        }
    }

    public static void bindInternal(CameraProviderImpl provider, Activity owner, LensSelector selector, UseCaseBundle bundle) {
        CameraRuntime runtime = provider.cameraX;
        if (runtime == null || runtime.cameraFactory == null) {
            throw new IllegalStateException("CameraX not initialized yet.");
        }
        if (!selector.matches(runtime.cameraFactory.lensFacing)) {
            throw new IllegalArgumentException("Provided camera selector unable to resolve a camera for the given use case");
        }
        provider.cameraRepository.bound.put(owner, bundle);
        for (Object useCase : bundle.useCases) {
            ((CameraUseCase) useCase).bind(owner);
        }
    }

    /** Forgets the initialisation so that the next request starts it again. */
    public void reset() {
        synchronized (lock) {
            initFuture = null;
            cameraX = null;
            shutdownFuture = PendingFuture.immediate(null);
        }
    }
}
