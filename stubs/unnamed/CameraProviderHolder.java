/*
 * Stands in for CameraX's ProcessCameraProvider: the one provider of the process.
 */
package unnamed;

public final class CameraProviderHolder {
    public static final CameraProviderHolder instance = new CameraProviderHolder();

    public final CameraProviderImpl impl = new CameraProviderImpl();
}
