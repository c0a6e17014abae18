/*
 * Stands in for ML Kit's face detection engine, by a simple rule: a face is a 4-connected region of
 * skin-coloured pixels (YCbCr with Cb 77..127 and Cr 133..173), sampled on a grid of about 160
 * points across the short side, that covers at least 1% of the image, whose bounding box is at
 * least as tall as wide and at most twice as tall, and that fills at least half of that box.
 * Each such region is reported with its bounding box.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public final class FaceDetectorTask {
    public final FaceDetectionOptions options;

    public FaceDetectorTask(FaceDetectionOptions options) {
        this.options = options;
    }

    static boolean isSkin(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        double cb = 128 - 0.168736 * r - 0.331264 * g + 0.5 * b;
        double cr = 128 + 0.5 * r - 0.418688 * g - 0.081312 * b;
        return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    public List<DetectedFace> detect(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int step = Math.max(1, Math.min(width, height) / 160);
        int cols = width / step;
        int rows = height / step;
        boolean[] skin = new boolean[cols * rows];
        int[] line = new int[width];
        for (int r = 0; r < rows; r++) {
            bitmap.getPixels(line, 0, width, 0, r * step, width, 1);
            for (int c = 0; c < cols; c++) {
                skin[r * cols + c] = isSkin(line[c * step]);
            }
        }
        List<DetectedFace> faces = new ArrayList<>();
        int[] stack = new int[cols * rows];
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start]) {
                continue;
            }
            skin[start] = false;
            int top = 0;
            stack[top++] = start;
            int count = 0;
            int minC = cols, maxC = -1, minR = rows, maxR = -1;
            while (top > 0) {
                int cell = stack[--top];
                int r = cell / cols;
                int c = cell % cols;
                count++;
                minC = Math.min(minC, c);
                maxC = Math.max(maxC, c);
                minR = Math.min(minR, r);
                maxR = Math.max(maxR, r);
                int[] next = {c > 0 ? cell - 1 : -1, c + 1 < cols ? cell + 1 : -1, r > 0 ? cell - cols : -1, r + 1 < rows ? cell + cols : -1};
                for (int n : next) {
                    if (n >= 0 && skin[n]) {
                        skin[n] = false;
                        stack[top++] = n;
                    }
                }
            }
            int boxWidth = maxC - minC + 1;
            int boxHeight = maxR - minR + 1;
            if (count * 100 >= cols * rows && boxHeight >= boxWidth && boxHeight <= 2 * boxWidth && count * 2 >= boxWidth * boxHeight) {
                faces.add(new DetectedFace(new Rect(minC * step, minR * step, (maxC + 1) * step, (maxR + 1) * step)));
            }
        }
        return faces;
    }
}
