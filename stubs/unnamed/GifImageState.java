/*
 * Stands in for the constant state of Glide's GIF drawable: the frame loader that holds the
 * decoder (read by reflection as frameLoader.gifDecoder).
 */
package unnamed;

public final class GifImageState {
    private final FrameLoader frameLoader;

    public GifImageState(GifFrameDecoder decoder) {
        this.frameLoader = new FrameLoader(decoder);
    }

    static final class FrameLoader {
        private final GifFrameDecoder gifDecoder;

        FrameLoader(GifFrameDecoder gifDecoder) {
            this.gifDecoder = gifDecoder;
        }
    }
}
