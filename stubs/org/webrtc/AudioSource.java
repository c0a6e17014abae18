/*
 * Stands in for WebRTC's AudioSource: the microphone source.
 */
package org.webrtc;

public class AudioSource {
    public final MediaConstraints constraints;

    public AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }

    public void dispose() {
    }
}
