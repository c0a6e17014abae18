/*
 * Base observer of a video call's session descriptions: it logs each result under its tag, and
 * the call screen overrides onCreateSuccess to send the description to the peer.
 */
package datee.mobi;

import android.util.Log;

import org.webrtc.SessionDescription;

public class SdpObserver implements org.webrtc.SdpObserver {
    public final String tag;

    public SdpObserver(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        Log.d(tag, "onCreateSuccess " + sessionDescription.type);
    }

    @Override
    public void onSetSuccess() {
        Log.d(tag, "onSetSuccess");
    }

    @Override
    public void onCreateFailure(String error) {
        Log.d(tag, "onCreateFailure " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Log.d(tag, "onSetFailure " + error);
    }
}
