/*
 * Stands in for WebRTC's VideoSource: the source fed by a capturer.
 */
package org.webrtc;

public class VideoSource {
    public final VideoCapturer capturer;

    public VideoSource(VideoCapturer capturer) {
        this.capturer = capturer;
    }

    public void dispose() {
    }
}
