/*
 * Stands in for CameraX's Preview: once bound it hands what the camera sees to the surface
 * provider, on surfaceExecutor.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class PreviewUseCase extends CameraUseCase {
    public interface SurfaceProvider {
        void onSurfaceRequested(Bitmap frame);
    }

    public static final Executor DEFAULT_EXECUTOR = new HandlerExecutor(Looper.getMainLooper());

    public final PreviewConfig config;
    public Executor surfaceExecutor = DEFAULT_EXECUTOR;
    private SurfaceProvider surfaceProvider;

    public PreviewUseCase(PreviewConfig config) {
        this.config = config;
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        // In this stub, a provider set after binding gets no frame. CameraX's Preview still sends
        // such a provider a surface request.
        this.surfaceProvider = provider;
    }

    @Override
    protected void onBound() {
        SurfaceProvider provider = surfaceProvider;
        if (provider != null) {
            Bitmap frame = CameraFrame.currentScene();
            surfaceExecutor.execute(() -> provider.onSurfaceRequested(frame));
        }
    }
}
