/*
 * Stands in for ML Kit's FaceDetectorOptions; only the default options exist, so all are equal.
 */
package unnamed;

public final class FaceDetectionOptions {
    @Override
    public boolean equals(Object other) {
        return other instanceof FaceDetectionOptions;
    }

    @Override
    public int hashCode() {
        return FaceDetectionOptions.class.hashCode();
    }
}
