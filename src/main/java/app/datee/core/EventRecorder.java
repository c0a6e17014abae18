/*
 * Collects app events sent as local "recordEvent" broadcasts, queues them in the static
 * pendingEvents string and posts the queue, AES-encrypted, to the stats host. register must run
 * first so that the receiver is attached and context is set. Each broadcast starts an
 * EventUploadTask, whose uploadEvents appends the event, saves the queue through
 * SettingsStore.saveStatsParameters, and posts it when the event type is 919 or more than 60
 * seconds have passed since the last upload. SettingsStore also saves and reloads pendingEvents
 * under the "active_stats" key.
 */
package app.datee.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.LocalBroadcaster;

public class EventRecorder {
    /**
     * Format is "<last upload seconds>~<event>::<seconds>;_<event>::<seconds>...", e.g.
     * "940~3::y::930". It stays empty until loadStatsParameters restores it or an event is
     * recorded.
     */
    public static String pendingEvents = "";

    /**
     * Set by register and cleared by unregister; while it is null, queue changes stay in memory
     * and are not saved to the settings file.
     */
    Context context;

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("recordEvent");
        LocalBroadcaster.getInstance(context).registerReceiver(eventReceiver, intentFilter);
        this.context = context;
    }

    public void unregister(Context context) {
        LocalBroadcaster.getInstance(context).unregisterReceiver(eventReceiver);
        this.context = null;
    }

    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Events that arrive while no session id or user id is set are dropped without being
            // queued.
            if (DateeUtils.sessionId.length() == 0 || DateeUtils.userId.length() == 0) return;

            if (action.equals("recordEvent")) {
                String event = intent.getStringExtra("event");

                if (event == null || "".equals(event)) return;

                // Each accepted event starts its own task, and the task reads and rewrites the
                // shared pendingEvents.
                new EventUploadTask().execute(new String[]{event});
            }
        }
    };

    private class EventUploadTask extends AsyncTaskBase {
        @Override
        public Object doInBackground(Object[] params) {
            return uploadEvents((String[]) params);
        }

        public Void uploadEvents(String... params) {
            String event = params[0] == null ? "" : params[0];

            long currentSeconds = new Date().getTime() / 1000;
            boolean shouldUploadEvents = false;

            // stats[0] is the last upload time in seconds. When it is 0, the stored start time
            // becomes now and the elapsed-time check below is met at once.
            String[] stats = pendingEvents.split("~");
            long lastUploadSeconds = stats.length >= 1 ? DateeUtils.parseLongClamped(stats[0], 0, 0, Long.MAX_VALUE) : 0;

            ArrayList<String> events = new ArrayList<>();
            String previousEvents = stats.length > 1 && stats[1].length() > 0 ? stats[1] : "";

            String[] previousEventList = previousEvents.split(";_");
            for (String previousEvent : previousEventList) {
                if (previousEvent.length() > 0) {
                    events.add(previousEvent);
                }
            }

            if (event.length() > 0) {
                events.add(event + "::" + currentSeconds);
            }

            // The type is the text before the first "::" of the incoming event, e.g. "5::x" gives
            // 5. An event whose type is below 1 returns here before the queue is rewritten, so it
            // is not kept.
            String[] eventDetails = event.split("::");
            int eventType = DateeUtils.parseIntClamped(eventDetails.length >= 1 ? eventDetails[0] : "", -1, -1, Integer.MAX_VALUE);

            if(eventType < 1) {
                return null;
            }

            String delimeter = ";_";
            String joinedEvents = TextUtils.join(delimeter, events);

            // Example: stored "940~3::y::930", event "5::x" at 1000 seconds gives
            // "940~3::y::930;_5::x::1000". The old upload time is kept so the 60-second window is
            // measured from the last upload.
            pendingEvents = "" + ((lastUploadSeconds > 0 ? lastUploadSeconds : currentSeconds) + "~" + joinedEvents);
            if (context != null) {
                SettingsStore.saveStatsParameters(context);
            }

            // Continuing the example: 1000 - 940 is 60, which is not over 60, so a type-5 event
            // only waits in the queue, while a type-919 event posts at once.
            shouldUploadEvents |= eventType == 919;
            shouldUploadEvents |= currentSeconds - lastUploadSeconds > 60;

            if (shouldUploadEvents) {

                String encodedKey;
                String encodedText;
                encodedKey = DateeUtils.getEncodedKeyA(1);
                // The AES key is the first 16 characters of the decoded config string, taken as
                // UTF-8 bytes. The CBC IV comes from getEncodedKeyB.
                encodedKey = DateeUtils.encodeOrDecodeConfig(encodedKey, false).substring(0, 16);

                try {
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

                    IvParameterSpec ivParameterSpec = new IvParameterSpec(DateeUtils.getEncodedKeyB(1).getBytes("UTF8"));
                    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encodedKey.getBytes("UTF8"), "AES"), ivParameterSpec);

                    byte[] encrypted = cipher.doFinal(joinedEvents.getBytes("UTF8"));

                    // The ciphertext is Base64-encoded, then hex-encoded, and is sent as the "s"
                    // parameter.
                    encodedText = Base64.encodeToString(encrypted, Base64.DEFAULT);
                    encodedText = DateeUtils.hexEncodeUtf8(encodedText);

                    // Before the request, the upload time moves to now but the events are kept. A
                    // failed, rejected or throwing post therefore leaves them queued, and the next
                    // attempt waits another 60 seconds unless a 919 event arrives.
                    pendingEvents = "" + (currentSeconds + "~" + joinedEvents);
                    if (context != null) {
                        SettingsStore.saveStatsParameters(context);
                    }

                    String address = "http://" + DateeUtils.statsHost + "/st/a";

                    HashMap<String, String> parameterMap = new HashMap<>();
                    parameterMap.put("u", (DateeUtils.userId));
                    parameterMap.put("k", "1001");
                    parameterMap.put("s", encodedText);
                    String result = DateeUtils.httpRequest("POST", address, parameterMap, null, "", "");

                    HashMap<String, String> resultMap = DateeUtils.parseFlatJson(result);
                    // Only a response carrying a non-empty "s" field empties the queue, leaving
                    // just "<now>~".
                    if (resultMap.containsKey("s") && !"".equals(resultMap.get("s"))) {
                        pendingEvents = "" + (currentSeconds + "~");
                        if (context != null) {
                            SettingsStore.saveStatsParameters(context);
                        }
                    }
                } catch (Exception e) {
                }
            }

            return null;
        }
    }
}
