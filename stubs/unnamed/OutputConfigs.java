/*
 * Stands in for CameraX's image output configuration checks.
 */
package unnamed;

public final class OutputConfigs {
    public static final String TARGET_ROTATION = "camerax.core.imageOutput.targetRotation";

    /** A target rotation, where set, must be one of Surface.ROTATION_0..ROTATION_270. */
    public static void validate(ConfigBundle config) {
        Object rotation = config.get(TARGET_ROTATION, 0);
        if (!(rotation instanceof Integer) || (Integer) rotation < 0 || (Integer) rotation > 3) {
            throw new IllegalArgumentException("Invalid target rotation: " + rotation);
        }
    }
}
