/*
 * Stands in for CameraX's ImageCapture.Builder.
 */
package unnamed;

public final class CaptureBuilder {
    public final int kind;
    public final MutableOptions config = new MutableOptions();

    public CaptureBuilder(int kind) {
        this.kind = kind;
    }

    public PhotoCapture build() {
        return new PhotoCapture(ConfigBundle.from(config));
    }
}
