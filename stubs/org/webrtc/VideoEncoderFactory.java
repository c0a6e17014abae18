/*
 * Stands in for WebRTC's VideoEncoderFactory: a codec factory.
 */
package org.webrtc;

public interface VideoEncoderFactory {
}
