/*
 * Frame-info listener and indexed handler that acts on nothing. Frame callbacks return without
 * effect, and handle always throws NullPointerException. INSTANCE is the level-0 singleton.
 */
package unnamed;

import android.media.MediaFormat;

public final class RenderSink implements FrameInfoListener, IndexedHandler {
    public static final RenderSink INSTANCE;
    public final int level;

    static {
        INSTANCE = new RenderSink(0);
    }

    public RenderSink(int i) {
        this.level = i;
    }

    private void ignoreFrame(long timeUs, long releaseTime, TrackFormat format, MediaFormat mediaFormat) {
    }

    private void discardFrame(long timeUs, long releaseTime, TrackFormat format, MediaFormat mediaFormat) {
    }

    @Override
    public final void onFrameInfo(long timeUs, long releaseTime, TrackFormat format, MediaFormat mediaFormat) {
        int i = this.level;
    }

    @Override
    public final void handle(int i, Object obj) {
        throw null;
    }
}
