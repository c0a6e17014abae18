/*
 * Stands in for CameraX's default configuration provider.
 */
package unnamed;

public final class CameraInitializer {
    public static final CameraInitializer INSTANCE = new CameraInitializer();
}
