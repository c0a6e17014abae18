/*
 * Stands in for WebRTC's CameraVideoCapturer: a camera capturer and its event callbacks.
 */
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
    }
}
