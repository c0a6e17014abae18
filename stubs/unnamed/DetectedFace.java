/*
 * Stands in for ML Kit's Face: the face's bounding box in image pixels.
 */
package unnamed;

import android.graphics.Rect;

public final class DetectedFace {
    public final Rect bounds;

    public DetectedFace(Rect bounds) {
        this.bounds = bounds;
    }
}
