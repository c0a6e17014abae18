/*
 * Stands in for ML Kit's face detector component: one detection engine per options, and the
 * executor detections run on.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FaceDetectorFactory {
    public static final class DetectorCache {
        private final Map<Object, FaceDetectorTask> detectors = new HashMap<>();

        public synchronized Object get(Object options) {
            return detectors.computeIfAbsent(options, key -> new FaceDetectorTask((FaceDetectionOptions) key));
        }
    }

    public final DetectorCache detectorCache = new DetectorCache();
    public final Executor executorSelector = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "face-detection");
        thread.setDaemon(true);
        return thread;
    });
}
