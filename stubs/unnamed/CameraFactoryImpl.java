/*
 * Stands in for CameraX's camera factory: this device has one camera, facing front (lens 0), which
 * sees CameraFrame.currentScene().
 */
package unnamed;

public final class CameraFactoryImpl {
    public final int lensFacing = LensFacingFilter.LENS_FACING_FRONT;
    public final CameraCoordinator coordinator = new CameraCoordinator();
}
