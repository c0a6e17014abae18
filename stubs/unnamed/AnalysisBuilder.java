/*
 * Stands in for CameraX's ImageAnalysis.Builder.
 */
package unnamed;

public final class AnalysisBuilder {
    public final MutableOptions config = new MutableOptions();
}
