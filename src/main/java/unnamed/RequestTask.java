package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

// Runs one server request off the main thread and posts the result back on the main thread
public final class RequestTask implements Runnable {
    public final RequestClient owner;
    public final String action;
    public final String params;
    public final String key;
    public final long timestamp;
    public final String callbackId;

    public RequestTask(RequestClient owner, String action, String params, String key, long timestamp, String callbackId) {
        this.owner = owner;
        this.action = action;
        this.params = params;
        this.key = key;
        this.timestamp = timestamp;
        this.callbackId = callbackId;
    }

    @Override
    public final void run() {
        RequestClient client = owner;
        String action = this.action;
        String params = this.params;
        String key = this.key;
        long timestamp = this.timestamp;
        String callbackId = this.callbackId;

        File file = DateeUtils.getDataDir(client.context);
        DataHolder holder = new DataHolder(8);
        HashMap<String, ArrayList<PendingRequest>> cache = DateeUtils.pendingRequests;
        PendingRequest entry;
        synchronized (cache) {
            entry = DataHolder.registerRequest(action, params, key);
        }

        String request;
        if (entry != null) {
            holder.delegate = file;

            if (action.equals("login")) {
                request = holder.sendRequest(timestamp, action, params, key);
            } else if (action.equals("add_user")) {
                request = holder.sendRequest(timestamp, action, params, key);
            } else if (action.equals("change_password")) {
                request = holder.sendRequest(timestamp, action, params, key);
            } else if (action.equals("dateeMatchesNearby")) {
                request = holder.sendRequest(timestamp, "nearby_matches", "vx2=1&session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("new_password")) {
                request = holder.sendRequest(timestamp, "new_password", "session=" + DateeUtils.session + "&" + params, key);
            } else if (action.equals("get_profile_photo")) {
                // Refresh the server address at most once a day
                long currentTime = System.currentTimeMillis() / 1000L;
                if (currentTime > 86400L + DateeUtils.addressCheckTime) {
                    DateeUtils.addressCheckTime = currentTime;
                    String url = "https://server.example/isl.php";
                    String raw = DateeUtils.httpRequest("GET", url, null, null, "");
                    String address = raw.split("\n")[0];
                    if (address.contains(".")) {
                        DateeUtils.serverAddress = address;
                        DateeUtils.addressCheckTime = System.currentTimeMillis() / 1000L;
                        DateeUtils.saveState();
                    }
                }
                request = holder.sendRequest(timestamp, "get_profile_photo", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("get_profile_info")) {
                request = holder.sendRequest(timestamp, "get_profile_info", "session=" + DateeUtils.session + "&" + params, key);
            } else if (action.equals("save_profile_info")) {
                request = holder.sendRequest(timestamp, "save_profile_info", "session=" + DateeUtils.session + "&" + params, key);
                DateeUtils.profileInfoCached = false;
                DateeUtils.profileInfoLoaded = false;
                DateeUtils.profileInfoTime = 0L;
            } else if (action.equals("save_profile_photo")) {
                request = holder.sendRequest(timestamp, "save_profile_photo", "session=" + DateeUtils.session + "&" + params, key);
                DateeUtils.profilePhotoCached = false;
            } else if (action.equals("save_selfie_photo")) {
                request = holder.sendRequest(timestamp, "save_selfie_photo", "session=" + DateeUtils.session + "&" + params, key);
            } else if (action.equals("save_gallery_photo")) {
                request = holder.sendRequest(timestamp, "save_gallery_photo", "session=" + DateeUtils.session + "&" + params, key);
            } else if (action.equals("flag_user")) {
                request = holder.sendRequest(timestamp, "flag_user", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("add_like")) {
                request = holder.sendRequest(timestamp, "add_like", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("save_fans_skipped")) {
                request = holder.sendRequest(timestamp, "save_fans_skipped", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("save_fans_matched")) {
                request = holder.sendRequest(timestamp, "save_fans_matched", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("sync_new_matches")) {
                request = holder.sendRequest(timestamp, "sync_new_matches", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("save_skips")) {
                request = holder.sendRequest(timestamp, "save_skips", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("record_gallery_photo")) {
                request = holder.sendRequest(timestamp, "record_gallery_photo", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("delete_gallery_photo")) {
                request = holder.sendRequest(timestamp, "delete_gallery_photo", "session=" + DateeUtils.session + "&" + params, key);
            } else if (action.equals("check_new_messages")) {
                request = holder.sendRequest(timestamp, "check_new_messages", "session=" + DateeUtils.session, key);
            } else if (action.equals("fetch_likes_info")) {
                request = holder.sendRequest(timestamp, "fetch_likes_info", "session=" + DateeUtils.session, key);
            } else if (action.equals("active_dating_check")) {
                request = holder.sendRequest(timestamp, "active_dating_check", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("activate_dating")) {
                request = holder.sendRequest(timestamp, "activate_dating", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("inactivate_dating")) {
                request = holder.sendRequest(timestamp, "inactivate_dating", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("delete_account")) {
                request = holder.sendRequest(timestamp, "delete_account", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("fetch_last_contacts")) {
                request = holder.sendRequest(timestamp, "fetch_last_contacts", "request_params=" + params, key);
            } else if (action.equals("fetch_top_today")) {
                request = holder.sendRequest(timestamp, "fetch_top_today", "request_params=" + params, key);
            } else if (action.equals("fetch_gallery_info")) {
                request = holder.sendRequest(timestamp, "fetch_gallery_info", "session=" + DateeUtils.session + "&" + params, key);
            } else if (action.equals("fetch_photo_feed")) {
                request = holder.sendRequest(timestamp, "fetch_photo_feed", "session=" + DateeUtils.session + "&" + params, key);
            } else if (action.equals("add_gallery_like")) {
                request = holder.sendRequest(timestamp, "add_gallery_like", "session=" + DateeUtils.session + "&" + params, key);
            } else if (action.equals("read_latest_messages")) {
                request = holder.sendRequest(timestamp, "read_latest_messages", "session=" + DateeUtils.session, key);
            } else if (action.equals("read_notification_settings")) {
                request = holder.sendRequest(timestamp, "read_notification_settings", "session=" + DateeUtils.session, key);
            } else if (action.equals("save_notification_settings")) {
                request = holder.sendRequest(timestamp, "save_notification_settings", "session=" + DateeUtils.session + "&" + params, key);
            } else if (action.equals("fetch_others")) {
                request = holder.sendRequest(timestamp, "fetch_others", "session=" + DateeUtils.session, key);
            } else if (action.equals("cache_others")) {
                request = holder.sendRequest(timestamp, "cache_others", "session=" + DateeUtils.session + "&combined_info=" + params, key);
            } else if (action.equals("read_messages")) {
                request = holder.sendRequest(timestamp, "read_messages", "session=" + DateeUtils.session + "&" + params, key);
            } else if (action.equals("send_message")) {
                request = holder.sendRequest(timestamp, "send_message", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("send_image_message")) {
                request = holder.sendRequest(timestamp, "send_image_message", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("get_message_image")) {
                request = holder.sendRequest(timestamp, "get_message_image", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("full_userinfo")) {
                request = holder.sendRequest(timestamp, "full_userinfo", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("listing_record")) {
                request = holder.sendRequest(timestamp, "listing_record", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("fetch_blocked")) {
                request = holder.sendRequest(timestamp, "fetch_blocked", "session=" + DateeUtils.session, key);
            } else if (action.equals("block_user")) {
                request = holder.sendRequest(timestamp, "block_user", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("unblock_user")) {
                request = holder.sendRequest(timestamp, "unblock_user", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("fetch_fans_full")) {
                request = holder.sendRequest(timestamp, "fetch_fans_full", "session=" + DateeUtils.session, key);
            } else if (action.equals("get_photo_likes")) {
                request = holder.sendRequest(timestamp, "get_photo_likes", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("delete_fan")) {
                request = holder.sendRequest(timestamp, "delete_fan", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("rearrange_fans")) {
                request = holder.sendRequest(timestamp, "rearrange_fans", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("check_email_validated")) {
                request = holder.sendRequest(timestamp, "check_email_validated", "session=" + DateeUtils.session, key);
            } else if (action.equals("resend_validation_email")) {
                request = holder.sendRequest(timestamp, "resend_validation_email", "session=" + DateeUtils.session, key);
            } else if (action.equals("new_posting")) {
                request = holder.sendRequest(timestamp, "new_posting", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("fetch_postings")) {
                request = holder.sendRequest(timestamp, "fetch_postings", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("flag_posting")) {
                request = holder.sendRequest(timestamp, "flag_posting", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("update_deviceid")) {
                request = holder.sendRequest(timestamp, "update_deviceid", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else if (action.equals("update_devicelocation")) {
                request = holder.sendRequest(timestamp, "update_devicelocation", "session=" + DateeUtils.session + "&request_params=" + params, key);
            } else {
                request = "";
            }

            synchronized (cache) {
                if (cache.containsKey(action) && cache.get(action).contains(entry)) {
                    cache.get(action).remove(entry);
                }
            }
        } else {
            request = "duplicate_request";
        }

        if (!request.startsWith("duplicate_request")) {
            String action_result = action;
            String detail = "error";
            String[] parts = request.split("");
            if (parts.length >= 2) {
                action_result = parts[0];
                detail = parts[1];
            }
            new Handler(Looper.getMainLooper()).post(new ResultRunnable(client, callbackId, action_result, detail, 1));
        }
    }
}
