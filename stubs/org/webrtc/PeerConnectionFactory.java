/*
 * Stands in for WebRTC's PeerConnectionFactory: makes sources, tracks, streams and peer
 * connections (no media engine).
 */
package org.webrtc;

import android.content.Context;

public class PeerConnectionFactory {
    public static class InitializationOptions {
        public final Context applicationContext;
        public final boolean enableVideoHwAcceleration;

        InitializationOptions(Context applicationContext, boolean enableVideoHwAcceleration) {
            this.applicationContext = applicationContext;
            this.enableVideoHwAcceleration = enableVideoHwAcceleration;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static class Builder {
            private final Context context;
            private boolean enableVideoHwAcceleration;

            Builder(Context context) {
                this.context = context;
            }

            public Builder setEnableVideoHwAcceleration(boolean enable) {
                this.enableVideoHwAcceleration = enable;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(context.getApplicationContext(), enableVideoHwAcceleration);
            }
        }
    }

    public static class Options {
    }

    private static InitializationOptions initialization;

    public static void initialize(InitializationOptions options) {
        initialization = options;
    }

    public PeerConnectionFactory(Options options, VideoEncoderFactory encoderFactory, VideoDecoderFactory decoderFactory) {
        if (initialization == null) {
            throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
        }
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource(capturer);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id, source);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(constraints);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id, source);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, MediaConstraints constraints, PeerConnection.Observer observer) {
        return new PeerConnection(configuration, observer);
    }

    public void dispose() {
    }
}
