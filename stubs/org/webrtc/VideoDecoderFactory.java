/*
 * Stands in for WebRTC's VideoDecoderFactory: a codec factory.
 */
package org.webrtc;

public interface VideoDecoderFactory {
}
