/*
 * Stands in for CameraX's PreviewConfig.
 */
package unnamed;

public final class PreviewConfig extends ConfigBundle {
    public PreviewConfig(ConfigBundle options) {
        super(options);
    }
}
