/*
 * Stands in for WebRTC's DefaultVideoDecoderFactory: the default decoder factory.
 */
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context sharedContext) {
    }
}
