/*
 * Runs one named server request on a background thread. It registers the request in a shared map,
 * builds the server call for the action, then unregisters it and posts the parsed reply to the
 * main thread through ResultRunnable. The map, guarded by its own monitor, decides whether the
 * request is new; a request treated as a duplicate makes no server call and gets no callback. Each
 * action chooses a server name and a parameter layout, and an unknown action produces an empty
 * reply that reaches the callback as an error.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

// Runs one server request off the main thread and posts the result back on the main thread
public final class RequestTask implements Runnable {
    public final HttpRequestHandler owner;
    public final String action;
    public final String params;
    public final String key;
    public final long timestamp;
    public final String callbackId;

    public RequestTask(HttpRequestHandler owner, String action, String params, String key, long timestamp, String callbackId) {
        this.owner = owner;
        this.action = action;
        this.params = params;
        this.key = key;
        this.timestamp = timestamp;
        this.callbackId = callbackId;
    }

    @Override
    public final void run() {
        HttpRequestHandler client = owner;
        String action = this.action;
        String params = this.params;
        String key = this.key;
        long timestamp = this.timestamp;
        String callbackId = this.callbackId;

        // The cache directory is resolved for every request but is handed to the holder only when
        // the request is new.
        File file = DateeUtils.getPhotoCacheDir(client.context);
        // A fresh holder is made on each run, so setting its target affects only this request.
        DataHolder holder = new DataHolder(8);
        HashMap<String, ArrayList<RecentEntry>> cache = DateeUtils.photoCacheMap;
        RecentEntry entry;
        // A null entry means the request is treated as a duplicate and skips the server call. The
        // lock is the same one taken when the entry is removed after the call.
        synchronized (cache) {
            entry = DataHolder.recordEntryIfNew(action, params, key);
        }

        String request;
        if (entry != null) {
            holder.target = file;

            // Like fetch_last_contacts and fetch_top_today further down, these three send no
            // session value; they also pass the action and params through unchanged.
            if (action.equals("login")) {
                request = holder.requestMessages(timestamp, action, params, key);
            } else if (action.equals("add_user")) {
                request = holder.requestMessages(timestamp, action, params, key);
            } else if (action.equals("change_password")) {
                request = holder.requestMessages(timestamp, action, params, key);
            } else if (action.equals("dateeMatchesNearby")) {
                // The nearby action goes out under the server name nearby_matches, with vx2=1
                // ahead of the session and params wrapped in request_params. For sessionId s1 and
                // params p=2 the string is vx2=1&session=s1&request_params=p=2.
                request = holder.requestMessages(timestamp, "nearby_matches", "vx2=1&session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("new_password")) {
                // In this layout params are appended after the session as raw key=value pairs:
                // session=s1&a=1 for params a=1.
                request = holder.requestMessages(timestamp, "new_password", "session=" + DateeUtils.sessionId + "&" + params, key);
            } else if (action.equals("get_profile_photo")) {
                // Refresh the server address at most once a day
                long currentTime = System.currentTimeMillis() / 1000L;
                // Times are in seconds. Example: with the last fetch at 100000, a current time of
                // 186401 passes 186401 > 186400 and triggers a refetch, while 186400 does not.
                if (currentTime > 86400L + DateeUtils.imgServerListFetchTime) {
                    // The fetch time is set before the request, so other tasks within the next day
                    // skip the refetch even if this one fails or returns no usable address.
                    DateeUtils.imgServerListFetchTime = currentTime;
                    String url = "https://server.example/isl.php";
                    String raw = DateeUtils.sendHttpRequest("GET", url, null, null, "");
                    // Only the first line of the reply is used, and a reply without a newline is
                    // taken whole. It replaces the stored list only when it contains a dot; in
                    // that case the time is reset to the end of the fetch and preferences are
                    // saved.
                    String address = raw.split("\n")[0];
                    if (address.contains(".")) {
                        DateeUtils.imgServerIpList = address;
                        DateeUtils.imgServerListFetchTime = System.currentTimeMillis() / 1000L;
                        DateeUtils.saveSharedPrefs();
                    }
                }
                // The photo request is sent whether or not the refresh happened or succeeded.
                request = holder.requestMessages(timestamp, "get_profile_photo", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("get_profile_info")) {
                request = holder.requestMessages(timestamp, "get_profile_info", "session=" + DateeUtils.sessionId + "&" + params, key);
            } else if (action.equals("save_profile_info")) {
                request = holder.requestMessages(timestamp, "save_profile_info", "session=" + DateeUtils.sessionId + "&" + params, key);
                // The three profile flags are reset once the save call has returned, whatever its
                // reply.
                DateeUtils.profileInfoCached = false;
                DateeUtils.profileSavePending = false;
                DateeUtils.profileSaveTimestamp = 0L;
            } else if (action.equals("save_profile_photo")) {
                request = holder.requestMessages(timestamp, "save_profile_photo", "session=" + DateeUtils.sessionId + "&" + params, key);
                // profilePhotoCached is likewise cleared after the save call returns, regardless
                // of its reply.
                DateeUtils.profilePhotoCached = false;
            } else if (action.equals("save_selfie_photo")) {
                request = holder.requestMessages(timestamp, "save_selfie_photo", "session=" + DateeUtils.sessionId + "&" + params, key);
            } else if (action.equals("save_gallery_photo")) {
                request = holder.requestMessages(timestamp, "save_gallery_photo", "session=" + DateeUtils.sessionId + "&" + params, key);
            } else if (action.equals("flag_user")) {
                // Here params are wrapped as request_params: for sessionId s1 and params x the
                // layout is session=s1&request_params=x.
                request = holder.requestMessages(timestamp, "flag_user", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("add_like")) {
                request = holder.requestMessages(timestamp, "add_like", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("save_fans_skipped")) {
                request = holder.requestMessages(timestamp, "save_fans_skipped", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("save_fans_matched")) {
                request = holder.requestMessages(timestamp, "save_fans_matched", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("sync_new_matches")) {
                request = holder.requestMessages(timestamp, "sync_new_matches", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("save_skips")) {
                request = holder.requestMessages(timestamp, "save_skips", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("record_gallery_photo")) {
                request = holder.requestMessages(timestamp, "record_gallery_photo", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("delete_gallery_photo")) {
                request = holder.requestMessages(timestamp, "delete_gallery_photo", "session=" + DateeUtils.sessionId + "&" + params, key);
            } else if (action.equals("check_new_messages")) {
                // Session-only actions such as this one ignore params entirely.
                request = holder.requestMessages(timestamp, "check_new_messages", "session=" + DateeUtils.sessionId, key);
            } else if (action.equals("fetch_likes_info")) {
                request = holder.requestMessages(timestamp, "fetch_likes_info", "session=" + DateeUtils.sessionId, key);
            } else if (action.equals("active_dating_check")) {
                request = holder.requestMessages(timestamp, "active_dating_check", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("activate_dating")) {
                request = holder.requestMessages(timestamp, "activate_dating", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("inactivate_dating")) {
                request = holder.requestMessages(timestamp, "inactivate_dating", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("delete_account")) {
                request = holder.requestMessages(timestamp, "delete_account", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("fetch_last_contacts")) {
                // fetch_last_contacts and fetch_top_today send request_params without any session.
                request = holder.requestMessages(timestamp, "fetch_last_contacts", "request_params=" + params, key);
            } else if (action.equals("fetch_top_today")) {
                request = holder.requestMessages(timestamp, "fetch_top_today", "request_params=" + params, key);
            } else if (action.equals("fetch_gallery_info")) {
                request = holder.requestMessages(timestamp, "fetch_gallery_info", "session=" + DateeUtils.sessionId + "&" + params, key);
            } else if (action.equals("fetch_photo_feed")) {
                request = holder.requestMessages(timestamp, "fetch_photo_feed", "session=" + DateeUtils.sessionId + "&" + params, key);
            } else if (action.equals("add_gallery_like")) {
                request = holder.requestMessages(timestamp, "add_gallery_like", "session=" + DateeUtils.sessionId + "&" + params, key);
            } else if (action.equals("read_latest_messages")) {
                request = holder.requestMessages(timestamp, "read_latest_messages", "session=" + DateeUtils.sessionId, key);
            } else if (action.equals("read_notification_settings")) {
                request = holder.requestMessages(timestamp, "read_notification_settings", "session=" + DateeUtils.sessionId, key);
            } else if (action.equals("save_notification_settings")) {
                request = holder.requestMessages(timestamp, "save_notification_settings", "session=" + DateeUtils.sessionId + "&" + params, key);
            } else if (action.equals("fetch_others")) {
                request = holder.requestMessages(timestamp, "fetch_others", "session=" + DateeUtils.sessionId, key);
            } else if (action.equals("cache_others")) {
                // cache_others wraps params in combined_info instead of request_params.
                request = holder.requestMessages(timestamp, "cache_others", "session=" + DateeUtils.sessionId + "&combined_info=" + params, key);
            } else if (action.equals("read_messages")) {
                request = holder.requestMessages(timestamp, "read_messages", "session=" + DateeUtils.sessionId + "&" + params, key);
            } else if (action.equals("send_message")) {
                request = holder.requestMessages(timestamp, "send_message", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("send_videochat_message") || action.equals("videochat_stats")) {
                // Both videochat actions keep their own name as the server name, so one branch
                // serves the two.
                request = holder.requestMessages(timestamp, action, "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("send_image_message")) {
                request = holder.requestMessages(timestamp, "send_image_message", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("get_message_image")) {
                request = holder.requestMessages(timestamp, "get_message_image", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("full_userinfo")) {
                request = holder.requestMessages(timestamp, "full_userinfo", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("listing_record")) {
                request = holder.requestMessages(timestamp, "listing_record", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("fetch_blocked")) {
                request = holder.requestMessages(timestamp, "fetch_blocked", "session=" + DateeUtils.sessionId, key);
            } else if (action.equals("block_user")) {
                request = holder.requestMessages(timestamp, "block_user", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("unblock_user")) {
                request = holder.requestMessages(timestamp, "unblock_user", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("fetch_fans_full")) {
                request = holder.requestMessages(timestamp, "fetch_fans_full", "session=" + DateeUtils.sessionId, key);
            } else if (action.equals("get_photo_likes")) {
                request = holder.requestMessages(timestamp, "get_photo_likes", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("delete_fan")) {
                request = holder.requestMessages(timestamp, "delete_fan", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("rearrange_fans")) {
                request = holder.requestMessages(timestamp, "rearrange_fans", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("check_email_validated")) {
                request = holder.requestMessages(timestamp, "check_email_validated", "session=" + DateeUtils.sessionId, key);
            } else if (action.equals("resend_validation_email")) {
                request = holder.requestMessages(timestamp, "resend_validation_email", "session=" + DateeUtils.sessionId, key);
            } else if (action.equals("new_posting")) {
                request = holder.requestMessages(timestamp, "new_posting", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("fetch_postings")) {
                request = holder.requestMessages(timestamp, "fetch_postings", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("flag_posting")) {
                request = holder.requestMessages(timestamp, "flag_posting", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("update_deviceid")) {
                request = holder.requestMessages(timestamp, "update_deviceid", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else if (action.equals("update_devicelocation")) {
                request = holder.requestMessages(timestamp, "update_devicelocation", "session=" + DateeUtils.sessionId + "&request_params=" + params, key);
            } else {
                // An unknown action makes no server call. The empty string then splits into a
                // single part, so the callback receives the action and error.
                request = "";
            }

            // Removing the entry after the call lets a later identical request be treated as new
            // again. The containsKey check avoids calling contains on a missing list.
            synchronized (cache) {
                if (cache.containsKey(action) && cache.get(action).contains(entry)) {
                    cache.get(action).remove(entry);
                }
            }
        } else {
            // Duplicates skip both the server call and the removal, which leaves the first task's
            // entry in place.
            request = "duplicate_request";
        }

        // Any request string starting with duplicate_request posts no callback, including a server
        // reply that happens to begin that way.
        if (!request.startsWith("duplicate_request")) {
            String action_result = action;
            String detail = "error";
            // String.split treats blockSeparator as a regular expression. A reply of add_like,
            // then the separator, then ok gives the callback add_like and ok. Parts beyond the
            // second are ignored, and fewer than two parts give the original action and error.
            String[] parts = request.split(app.datee.core.DateeUtils.blockSeparator);
            if (parts.length >= 2) {
                action_result = parts[0];
                detail = parts[1];
            }
            // Posting to the main looper runs the callback on the main thread instead of this
            // worker thread.
            new Handler(Looper.getMainLooper()).post(new ResultRunnable(client, callbackId, action_result, detail, 1));
        }
    }
}
