/*
 * Stands in for the Play services Task that a face detection returns (its result is the list of
 * DetectedFace).
 */
package unnamed;

public final class DetectionTask extends TaskHandle {
}
