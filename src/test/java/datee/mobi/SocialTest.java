/*
 * Exercises social screens on ChatHarness's logged-in user and the second user, other. Each test
 * starts one screen with an intent, drives its buttons and alerts, and checks what reached the
 * server state under its lock, or that nothing did. Messages are checked through lastMessageTo,
 * which decodes the newest text sent from me to a given user.
 */
package datee.mobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;
import com.android.billingclient.api.BillingClient;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import server.DateeServer;
import unnamed.DateeUtils;

/** Global chat, icebreakers, Daily Hi, flowers and the video call. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest extends ChatHarness {

    /**
     * Scans every message in order and keeps the last one from me to uid, so it returns the latest
     * text, decoded. null means nothing was sent. It reads under the server lock, so until can
     * poll it.
     */
    private String lastMessageTo(int uid) {
        synchronized (server) {
            String text = null;
            for (DateeServer.Message m : server.messages) {
                if (m.from == me.uid && m.to == uid) {
                    text = DateeUtils.hexDecode(m.textHex);
                }
            }
            return text;
        }
    }

    @Test
    public void postToGlobalChat() throws Exception {
        login();
        GlobalChatMessageEntry entry = start(GlobalChatMessageEntry.class, new Intent());
        TextView input = entry.findViewById(R.id.messageEntryTextview);
        input.setText("too short");
        entry.findViewById(R.id.submitButton).performClick();
        // A message that is too short is refused with an alert and is not posted.
        tapOk(entry, "alert:5");

        input.setText("Anyone up for a walk in the park?");
        entry.findViewById(R.id.submitButton).performClick();
        // An accepted message closes the screen with RESULT_OK, and the posting's hex description
        // decodes to the text.
        tapOk(entry, "alert:2");
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(entry).getResultCode());
        synchronized (server) {
            assertEquals("Anyone up for a walk in the park?", DateeUtils.hexDecode(server.postings.get(server.postings.size() - 1).descriptionHex));
        }
    }

    @Test
    public void icebreakerToSelectedProfile() throws Exception {
        login();
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            // Ten entries of the form ":uid:hexname_#_": fillers 1000 to 1008, and other as the
            // tenth.
            list.append(":").append(i == 9 ? other.uid : 1000 + i).append(":").append(DateeUtils.hexEncode("Someone, 30")).append("_#_");
        }
        DateeUtils.icebreakerList = list.toString();
        Icebreakers screen = start(Icebreakers.class, new Intent());
        screen.findViewById(R.id.sendSuggestionButton).performClick();
        // Sending with no profile selected brings an alert and keeps the screen open.
        tapOk(screen, "alert:1");
        assertFalse(screen.isFinishing());

        screen.profilesList.getChildAt(0).performClick();
        screen.findViewById(R.id.sendSuggestionButton).performClick();
        until(() -> lastMessageTo(other.uid) != null);
        // Tapping the first row sends to other, and the text is "Hi! " followed by the suggestion
        // on screen.
        assertEquals("Hi! " + screen.currentSuggestion, lastMessageTo(other.uid));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dailyHiGreetsTappedUser() throws Exception {
        login();
        DateeUtils.dailyHiUsers.clear();
        for (int i = 0; i < 3; i++) {
            // Entries are "uid::hexname". other is added fourth, and the test expects it in
            // photoBlock1 with its name decoded.
            DateeUtils.dailyHiUsers.add((2000 + i) + "::" + DateeUtils.hexEncode("Someone, 30"));
        }
        DateeUtils.dailyHiUsers.add(other.uid + "::" + DateeUtils.hexEncode("Bob, 34"));
        DailyHi screen = start(DailyHi.class, new Intent());
        TextView name = screen.findViewById(R.id.photoBlock1).findViewById(R.id.nameAge);
        assertEquals("Bob, 34", name.getText().toString());
        screen.findViewById(R.id.photoBlock1).findViewById(R.id.photoSelectorButton).performClick();
        until(() -> lastMessageTo(other.uid) != null);
        assertTrue(lastMessageTo(other.uid).startsWith("Hi Bob! "));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void flowersNeedAPurchase() throws Exception {
        login();
        SendFlowers screen = start(SendFlowers.class, new Intent().putExtra("other_user_id", "" + other.uid));
        TextView price = screen.findViewById(R.id.largeBouquetPrice);
        // The price shown comes from BillingClient for the product "bouquet_large", so the test
        // waits until it arrives.
        until(() -> price.getText().toString().equals(BillingClient.priceOf("bouquet_large")));
        screen.findViewById(R.id.largeBouquetButton).performClick();
        TextView loading = screen.findViewById(R.id.loadingText);
        assertEquals("Awaiting payment...", loading.getText().toString());
        // Billing answers that nothing was bought: no flowers go out and the screen waits again.
        until(() -> loading.getText().toString().isEmpty());
        assertFalse(screen.isFinishing());
        assertEquals(null, lastMessageTo(other.uid));
    }

    @Test
    public void videoCallSignalsThroughTheRoomAndReachesTheServer() throws Exception {
        login();
        // Filled from the peer's callbacks on the signalling thread and read only under the peer's
        // lock.
        List<JSONObject> offers = new ArrayList<>(), candidates = new ArrayList<>();
        CallManager callee = new CallManager();
        CallManager.CallListener peer = new CallManager.CallListener() {
            public void onHangup(String message) { }
            public void onAnswer(JSONObject sdp) { }
            public synchronized void onOffer(JSONObject sdp) { offers.add(sdp); }
            public synchronized void onRemoteIceCandidate(JSONObject ice) { candidates.add(ice); }
            public void onRoomCreated() { }
            public void onRoomJoined() { }
            public void onPeerJoined() { }
            public void onReadyToConnect() { }
            public void onConnectionError() { }
            public void onRemoteConnectionFailed() { }
        };
        // The count is taken before the call, so the call's record lands at index stats.
        int stats = server.videoChatStats.size();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A front-facing camera is registered so the call screen has one to open.
        ShadowCamera.addCameraInfo(0, front);
        VideoCall call = start(VideoCall.class, new Intent().putExtra("toUserIdStr", "" + other.uid).putExtra("toUserFirstName", "Bob"));
        String room = CallManager.getInstance().room;
        assertTrue(room.startsWith("room_"));
        callee.joinRoom(peer, room);
        // After joining and sending this message, the callee waits for one offer and two ICE
        // candidates from the caller.
        callee.sendMessage("got user media");
        until(() -> { synchronized (peer) { return offers.size() == 1 && candidates.size() == 2; } });
        JSONObject offer = offers.get(0);
        assertEquals("offer", offer.getString("type"));
        assertTrue(offer.getString("sdp").contains("m=audio") && offer.getString("sdp").contains("m=video"));

        // The answer SDP is the offer with an "a=x" line inserted before each "m=" line.
        String answer = offer.getString("sdp").replace("m=", "a=x\r\nm=");
        callee.sendSessionDescription(new org.webrtc.SessionDescription(org.webrtc.SessionDescription.Type.ANSWER, answer));
        callee.sendIceCandidate(new org.webrtc.IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host"));
        // The server keeps the invitation sent at the room's creation for Bob and, once connected,
        // the call's stats.
        until(() -> { synchronized (server) { return server.videoChatStats.size() > stats; } });
        synchronized (server) {
            // The invitation's room_id lacks the "room_" prefix that the room name carries.
            assertEquals(room, "room_" + server.videoChatMessages.get(other.uid).get(0).get("room_id"));
            assertEquals("1", server.videoChatStats.get(stats).get("is_caller"));
        }
    }
}
