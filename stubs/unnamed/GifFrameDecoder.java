/*
 * Stands in for Glide's GIF decoder: decoded frames, the current frame pointer and the header's
 * frame count.
 */
package unnamed;

import android.graphics.Bitmap;

public final class GifFrameDecoder {
    public final Header header = new Header();
    public final Bitmap[] frames;
    public int framePointer = -1;

    public GifFrameDecoder(Bitmap[] frames) {
        this.frames = frames;
        this.header.frameCount = frames.length;
    }

    public Bitmap nextFrame() {
        return framePointer >= 0 && framePointer < frames.length ? frames[framePointer] : null;
    }

    public static final class Header {
        public int frameCount;
    }
}
