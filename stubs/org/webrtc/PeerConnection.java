/*
 * Stands in for WebRTC's PeerConnection without a media engine. On its own signalling thread it
 * writes offer and answer SDP from the local streams (one audio or video section per track), sets
 * the local and remote descriptions, reports one host candidate per local media section once the
 * local description is set, reports the remote stream (one track per audio/video section) when a
 * remote description is set, and reports CONNECTED once both descriptions are set and a remote
 * candidate was added. An answer needs a remote offer; a remote description must be SDP text.
 * After close() nothing more happens.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class PeerConnection {
    public enum TlsCertPolicy { TLS_CERT_POLICY_SECURE, TLS_CERT_POLICY_INSECURE_NO_CHECK }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public interface Observer {
        void onIceConnectionChange(IceConnectionState newState);

        void onIceCandidate(IceCandidate candidate);

        void onAddStream(MediaStream stream);
    }

    public static class IceServer {
        public final String uri;
        public final TlsCertPolicy tlsCertPolicy;

        IceServer(String uri, TlsCertPolicy tlsCertPolicy) {
            this.uri = uri;
            this.tlsCertPolicy = tlsCertPolicy;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;
            private TlsCertPolicy tlsCertPolicy = TlsCertPolicy.TLS_CERT_POLICY_SECURE;

            Builder(String uri) {
                this.uri = uri;
            }

            public Builder setTlsCertPolicy(TlsCertPolicy policy) {
                this.tlsCertPolicy = policy;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(uri, tlsCertPolicy);
            }
        }
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private static final Random RANDOM = new Random();

    private final ExecutorService signaling = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "signaling_thread");
        thread.setDaemon(true);
        return thread;
    });
    private final RTCConfiguration configuration;
    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final long sessionId = Math.abs(RANDOM.nextLong());
    private final String iceUfrag = Long.toString(Math.abs(RANDOM.nextLong()), 36);
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private int remoteCandidates;
    private IceConnectionState state = IceConnectionState.NEW;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        post(() -> localStreams.add(stream));
        return true;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, writeSdp())));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription with an offer.");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, writeSdp()));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            localDescription = description;
            sdpObserver.onSetSuccess();
            String[] sections = description.description.split("\r\nm=");
            for (int index = 0; index + 1 < sections.length; index++) {
                observer.onIceCandidate(new IceCandidate(String.valueOf(index), index,
                        "candidate:1 1 udp 2122260223 127.0.0.1 " + (49152 + RANDOM.nextInt(16384)) + " typ host generation 0 ufrag " + iceUfrag));
            }
            checkConnected();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            if (description.description == null || !description.description.startsWith("v=0")) {
                sdpObserver.onSetFailure("SessionDescription is NULL or invalid.");
                return;
            }
            remoteDescription = description;
            sdpObserver.onSetSuccess();
            MediaStream remote = null;
            boolean video = false;
            for (String line : description.description.split("\r\n")) {
                if (line.startsWith("m=")) {
                    video = line.startsWith("m=video");
                } else if (line.startsWith("a=msid:")) {
                    String[] ids = line.substring("a=msid:".length()).split(" ");
                    if (remote == null) {
                        remote = new MediaStream(ids[0]);
                    }
                    String trackId = ids[ids.length - 1];
                    if (video) {
                        remote.addTrack(new VideoTrack(trackId, null));
                    } else {
                        remote.addTrack(new AudioTrack(trackId, null));
                    }
                }
            }
            if (remote != null) {
                observer.onAddStream(remote);
            }
            checkConnected();
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (candidate.sdp == null || !candidate.sdp.startsWith("candidate:")) {
            return false;
        }
        post(() -> {
            if (remoteDescription != null) {
                remoteCandidates++;
                checkConnected();
            }
        });
        return true;
    }

    public void close() {
        post(() -> state = IceConnectionState.CLOSED);
        signaling.shutdown();
    }

    /** Runs the task on the signalling thread; after close() nothing runs. */
    private void post(Runnable task) {
        try {
            signaling.execute(task);
        } catch (RejectedExecutionException e) {
            // closed
        }
    }

    private void checkConnected() {
        if (state == IceConnectionState.NEW && localDescription != null && remoteDescription != null && remoteCandidates > 0) {
            state = IceConnectionState.CHECKING;
            observer.onIceConnectionChange(state);
            state = IceConnectionState.CONNECTED;
            observer.onIceConnectionChange(state);
        }
    }

    private String writeSdp() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        int mid = 0;
        for (MediaStream stream : localStreams) {
            for (AudioTrack track : stream.audioTracks) {
                section(sdp, "audio 9 UDP/TLS/RTP/SAVPF 111", mid++, stream.label, track.id);
            }
            for (VideoTrack track : stream.videoTracks) {
                section(sdp, "video 9 UDP/TLS/RTP/SAVPF 96", mid++, stream.label, track.id);
            }
        }
        return sdp.toString();
    }

    private void section(StringBuilder sdp, String media, int mid, String streamId, String trackId) {
        sdp.append("m=").append(media).append("\r\nc=IN IP4 0.0.0.0\r\na=ice-ufrag:").append(iceUfrag)
                .append("\r\na=mid:").append(mid).append("\r\na=sendrecv\r\na=msid:").append(streamId).append(' ').append(trackId).append("\r\n");
    }
}
