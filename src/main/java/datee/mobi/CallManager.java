/*
 * Signalling of a video call: it puts the call screens of one room in touch and carries their
 * messages, session descriptions and ICE candidates between them. Each device has one manager
 * (getInstance(), used by its call screen); the first manager to join a room creates it, the
 * second joins it, which makes the channel ready on both and tells the first that a peer came.
 * Descriptions travel as JSON {type, sdp} and candidates as {type, label, id, candidate}. "got user
 * media" tells the peer it may connect, "connection failed" that this side failed, and leaving the
 * room hangs the peer up with "bye". The rooms are kept in this process, since the code names no
 * signalling server, so a peer reaches the screen only by its manager being a member of the room.
 */
package datee.mobi;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.HashMap;

public final class CallManager {
    public interface CallListener {
        void onHangup(String message);

        void onAnswer(JSONObject sdpObject);

        void onOffer(JSONObject sdpObject);

        void onRemoteIceCandidate(JSONObject iceObject);

        void onRoomCreated();

        void onRoomJoined();

        void onPeerJoined();

        void onReadyToConnect();

        void onConnectionError();

        void onRemoteConnectionFailed();
    }

    public static final CallManager instance = new CallManager();
    public static final HashMap<String, ArrayList<CallManager>> rooms = new HashMap<>();

    public boolean isInitiator = false;
    public boolean isStarted = false;
    public boolean isChannelReady = false;
    public String room = null;
    public CallListener listener = null;

    public static CallManager getInstance() {
        return instance;
    }

    public void joinRoom(CallListener callListener, String roomName) {
        ArrayList<CallManager> members;
        synchronized (rooms) {
            members = rooms.get(roomName);
            if (members == null) {
                members = new ArrayList<>();
                rooms.put(roomName, members);
            }
            if (members.size() >= 2) {
                members = null;
            } else {
                members.add(this);
                room = roomName;
                listener = callListener;
                for (CallManager member : members) {
                    member.isChannelReady = members.size() == 2;
                }
            }
        }
        if (members == null) {
            callListener.onConnectionError();
        } else if (members.size() == 1) {
            callListener.onRoomCreated();
        } else {
            callListener.onRoomJoined();
            members.get(0).listener.onPeerJoined();
        }
    }

    public void disconnect() {
        ArrayList<CallListener> peers = peers();
        synchronized (rooms) {
            ArrayList<CallManager> members = room == null ? null : rooms.get(room);
            if (members != null) {
                members.remove(this);
                if (members.isEmpty()) {
                    rooms.remove(room);
                }
            }
            room = null;
            listener = null;
            isInitiator = false;
            isStarted = false;
            isChannelReady = false;
        }
        for (CallListener peer : peers) {
            peer.onHangup("bye");
        }
    }

    public void sendMessage(String message) {
        for (CallListener peer : peers()) {
            if ("got user media".equals(message)) {
                peer.onReadyToConnect();
            } else if ("connection failed".equals(message)) {
                peer.onRemoteConnectionFailed();
            }
        }
    }

    public void sendSessionDescription(SessionDescription sessionDescription) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", sessionDescription.type.canonicalForm());
            json.put("sdp", sessionDescription.description);
        } catch (JSONException e) {
            return;
        }
        for (CallListener peer : peers()) {
            if (sessionDescription.type == SessionDescription.Type.OFFER) {
                peer.onOffer(json);
            } else {
                peer.onAnswer(json);
            }
        }
    }

    public void sendIceCandidate(IceCandidate iceCandidate) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "candidate");
            json.put("label", iceCandidate.sdpMLineIndex);
            json.put("id", iceCandidate.sdpMid);
            json.put("candidate", iceCandidate.sdp);
        } catch (JSONException e) {
            return;
        }
        for (CallListener peer : peers()) {
            peer.onRemoteIceCandidate(json);
        }
    }

    /** The other members of this screen's room. */
    public ArrayList<CallListener> peers() {
        ArrayList<CallListener> peers = new ArrayList<>();
        synchronized (rooms) {
            ArrayList<CallManager> members = room == null ? null : rooms.get(room);
            if (members != null) {
                for (CallManager member : members) {
                    if (member != this) {
                        peers.add(member.listener);
                    }
                }
            }
        }
        return peers;
    }
}
