/*
 * Stands in for WebRTC's VideoTrack: a video track with its renderers (no frames flow).
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack {
    public final String id;
    public final VideoSource source;
    public final List<VideoRenderer> renderers = new ArrayList<>();

    public VideoTrack(String id, VideoSource source) {
        this.id = id;
        this.source = source;
    }

    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
    }

    public void dispose() {
        renderers.clear();
    }
}
