/*
 * Base observer of a video call's peer connection: it logs each event under its tag, and the call
 * screen overrides the events it acts on.
 */
package datee.mobi;

import android.util.Log;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

public class PeerObserver implements PeerConnection.Observer {
    public final String tag;

    public PeerObserver(String tag) {
        this.tag = tag;
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
        Log.d(tag, "onIceConnectionChange " + newState);
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        Log.d(tag, "onIceCandidate " + candidate.sdp);
    }

    @Override
    public void onAddStream(MediaStream stream) {
        Log.d(tag, "onAddStream");
    }
}
