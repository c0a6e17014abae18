/*
 * Stands in for CameraX's ImageCaptureConfig options.
 */
package unnamed;

public final class PhotoCaptureConfig {
    public static final String CAPTURE_MODE = "camerax.core.imageCapture.captureMode";
}
