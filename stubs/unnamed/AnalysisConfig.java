/*
 * Stands in for CameraX's ImageAnalysisConfig.
 */
package unnamed;

public final class AnalysisConfig extends ConfigBundle {
    /** 0 keeps only the latest frame: a new frame is handed over once the last one is closed. */
    public static final String BACKPRESSURE_STRATEGY = "camerax.core.imageAnalysis.backpressureStrategy";

    public AnalysisConfig(ConfigBundle options) {
        super(options);
    }
}
