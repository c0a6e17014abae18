/*
 * Stands in for CameraX's analyzer dispatcher: the analyzer and the executor it runs on.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class AnalyzerHolder {
    public final Object lock = new Object();
    public FrameAnalysis.Analyzer analyzer;
    public Executor executor;
}
