/*
 * Stands in for ML Kit's face detector: g(image) is process(image), run on the detector's executor.
 */
package com.google.mlkit.vision.face.internal;

import java.util.concurrent.Executor;

import unnamed.DetectionTask;
import unnamed.FaceDetectionOptions;
import unnamed.FaceDetectorTask;
import unnamed.FaceImage;

public final class FaceDetectorImpl {
    public final FaceDetectorTask task;
    public final Executor executor;
    public final FaceDetectionOptions options;

    public FaceDetectorImpl(FaceDetectorTask task, Executor executor, FaceDetectionOptions options) {
        this.task = task;
        this.executor = executor;
        this.options = options;
    }

    public DetectionTask g(FaceImage image) {
        DetectionTask result = new DetectionTask();
        executor.execute(() -> {
            try {
                result.setResult(task.detect(image.bitmap));
            } catch (RuntimeException e) {
                result.setException(e);
            }
        });
        return result;
    }
}
