/*
 * Stands in for WebRTC's VideoRenderer: binds a video track to a renderer view.
 */
package org.webrtc;

public class VideoRenderer {
    public final SurfaceViewRenderer view;

    public VideoRenderer(SurfaceViewRenderer view) {
        this.view = view;
    }
}
