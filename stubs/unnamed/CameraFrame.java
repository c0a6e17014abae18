/*
 * Stands in for CameraX's ImageProxy: one frame of what the camera sees, as a bitmap and as an
 * RGBA android.media.Image. What the camera sees is `scene` when set, else a generated default:
 * a 480x640 light grey view with one skin-toned oval (a face) in its middle.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.os.SystemClock;

import java.nio.ByteBuffer;

public final class CameraFrame implements AutoCloseable {
    public static volatile Bitmap scene;
    private static Bitmap defaultScene;

    private final Bitmap bitmap;
    private final Runnable onClose;
    /**
     * Set when this object is made, so getTimestamp reports construction time on the
     * elapsed-realtime clock, not a sensor capture time as a camera Image does.
     */
    private final long timestamp = SystemClock.elapsedRealtimeNanos();
    private Image image;
    private boolean closed;

    public CameraFrame(Bitmap bitmap, Runnable onClose) {
        this.bitmap = bitmap;
        this.onClose = onClose;
    }

    public static synchronized Bitmap currentScene() {
        Bitmap current = scene;
        if (current != null) {
            return current;
        }
        if (defaultScene == null) {
            int width = 480;
            int height = 640;
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    float dx = (x - 240) / 110f;
                    float dy = (y - 300) / 150f;
                    pixels[y * width + x] = dx * dx + dy * dy <= 1f ? 0xFFE0AC8C : 0xFFE0E0E0;
                }
            }
            defaultScene = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }
        return defaultScene;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public Bitmap toBitmap() {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public synchronized Image getImage() {
        if (image == null) {
            ByteBuffer rgba = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(rgba);
            rgba.rewind();
            Image.Plane plane = new Image.Plane() {
                @Override
                public int getRowStride() {
                    return bitmap.getRowBytes();
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return rgba;
                }
            };
            image = new Image() {
                @Override
                public int getFormat() {
                    return PixelFormat.RGBA_8888;
                }

                @Override
                public int getWidth() {
                    return bitmap.getWidth();
                }

                @Override
                public int getHeight() {
                    return bitmap.getHeight();
                }

                @Override
                public long getTimestamp() {
                    return timestamp;
                }

                @Override
                public int getTransform() {
                    return 0;
                }

                @Override
                public int getScalingMode() {
                    return 0;
                }

                @Override
                public Plane[] getPlanes() {
                    return new Plane[]{plane};
                }

                // Does nothing, unlike android.media.Image, whose close releases its buffers.
                @Override
                public void close() {
                }
            };
        }
        return image;
    }

    /**
     * Runs onClose at most once but leaves the Image from getImage open, unlike CameraX, whose
     * ImageProxy close also closes the Image it wraps.
     */
    @Override
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        if (onClose != null) {
            onClose.run();
        }
    }
}
