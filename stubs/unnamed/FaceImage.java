/*
 * Stands in for ML Kit's InputImage made from a bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public final class FaceImage {
    public final Bitmap bitmap;

    public FaceImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** ML Kit reports each input image to its usage statistics; nothing is recorded here. */
    public static void logCreation(int format, int source, long startTime, int height, int width, int byteCount, int rotation) {
    }
}
