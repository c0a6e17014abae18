/*
 * Callable with two modes that share one recorder. Kind 0 reads the stored agent entries, queues a
 * storage task, and returns the entries as JSON that is gzip-compressed and Base64-encoded into a
 * string. Any other kind formats the current time as a date and queues a record task for the
 * current user agent, returning null. Both modes lock the recorder first and the storage object
 * second, so other code that takes both locks must use the same order to avoid deadlock.
 */
package unnamed;

import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Builds the compressed heartbeat header (kind 0) or records a heartbeat for the current user agent
public final class HeartbeatTask implements Callable {
    public final int kind;
    public final HeartbeatRecorder store;

    public HeartbeatTask(HeartbeatRecorder recorder, int i) {
        this.kind = i;
        this.store = recorder;
    }

    @Override
    public final Object call() throws IOException, JSONException {
        switch (this.kind) {
            case 0: {
                HeartbeatRecorder agentStore = this.store;
                synchronized (agentStore) {
                    HeartbeatStorage heartbeatInfo = (HeartbeatStorage) agentStore.storageProvider.get();
                    // The entries are read before the storage task is submitted, so the header is
                    // built from the list as it was read here.
                    ArrayList agents = heartbeatInfo.getStoredEntries();
                    synchronized (heartbeatInfo) {
                        heartbeatInfo.runner.submit(new StorageTask(10, heartbeatInfo));
                    }
                    JSONArray agentArray = new JSONArray();
                    int i = 0;
                    while (i < agents.size()) {
                        AgentDates agent = (AgentDates) agents.get(i);
                        JSONObject entry = new JSONObject();
                        entry.put("agent", agent.agent);
                        entry.put("dates", new JSONArray(agent.dates));
                        agentArray.put(entry);
                        i++;
                    }
                    // The result looks like
                    // {"heartbeats":[{"agent":"A","dates":["D1"]}],"version":"2"}, with one object
                    // per stored entry and an empty array when there are none.
                    JSONObject root = new JSONObject();
                    root.put("heartbeats", agentArray);
                    root.put("version", "2");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Flags 11 combine Base64.URL_SAFE, NO_WRAP and NO_PADDING (8 + 2 + 1), giving
                    // one line of URL-safe text with no trailing = signs.
                    Base64OutputStream b64 = new Base64OutputStream(baos, 11);
                    try {
                        GZIPOutputStream gzip = new GZIPOutputStream(b64);
                        try {
                            gzip.write(root.toString().getBytes("UTF-8"));
                        } catch (Throwable e) {
                            try {
                                gzip.close();
                            } catch (Throwable suppressed) {
                                e.addSuppressed(suppressed);
                            }
                            throw e;
                        }
                        // Closing gzip writes its trailer into b64, and closing b64 afterwards
                        // flushes the last encoded characters. Only then is baos complete, so
                        // reading it earlier would return truncated text.
                        gzip.close();
                    } catch (Throwable e) {
                        try {
                            b64.close();
                        } catch (Throwable suppressed) {
                            e.addSuppressed(suppressed);
                        }
                        throw e;
                    }
                    b64.close();
                    return baos.toString("UTF-8");
                }
            }
            default: {
                HeartbeatRecorder storeTask = this.store;
                synchronized (storeTask) {
                    HeartbeatStorage hbInfo = (HeartbeatStorage) storeTask.storageProvider.get();
                    long now = System.currentTimeMillis();
                    String userAgent = ((UserAgentSource) storeTask.userAgentProvider.get()).getUserAgent();
                    synchronized (hbInfo) {
                        String dateStr = hbInfo.formatDate(now);
                        // Throws NullPointerException for a null user agent before any record task
                        // is submitted.
                        userAgent.getClass();
                        AgentRecord record = new AgentRecord(userAgent);
                        hbInfo.runner.submit(new RecordTask(hbInfo, dateStr, userAgent, record, 0));
                    }
                }
                return null;
            }
        }
    }
}
