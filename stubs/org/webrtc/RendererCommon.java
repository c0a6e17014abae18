/*
 * Stands in for WebRTC's RendererCommon: the renderer event callbacks.
 */
package org.webrtc;

public class RendererCommon {
    public interface RendererEvents {
    }
}
