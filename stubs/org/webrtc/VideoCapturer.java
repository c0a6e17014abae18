/*
 * Stands in for WebRTC's VideoCapturer: a capturer that is started with a format.
 */
package org.webrtc;

public interface VideoCapturer {
    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();
}
