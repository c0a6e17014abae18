/*
 * Sends app requests to a remote server, drops a request identical to one still pending, and logs
 * in again when the session is missing or old. processRequest is the entry point: under a lock on
 * DateeUtils.profileCache it calls queueRequest, then dispatchRequest, then removes the queued
 * entry. dispatchRequest maps each request type to a server call and adds the session id.
 * sendHttpRequest encrypts the parameters, picks GET or POST, makes the call and turns the reply
 * into a type, DateeUtils.blockSeparator, then a payload. Login and profile state is held in
 * static DateeUtils fields shared with the rest of the app.
 */
package app.attrs;

import android.content.Context;
import android.content.Intent;

import app.datee.core.DateeUtils;
import app.datee.core.DateeUtils.TimestampedValue;

import org.apache.commons.codec.binary.Hex;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.LocalBroadcaster;

public class DateeApiClient {

    // Key of the request cipher; the system property "datee.key" sets another (e.g. a local server's).
    public static String encryptionKey = System.getProperty("datee.key", "YOUR_ENCRYPTION_KEY");
    /**
     * Set by processRequest just before dispatch and passed to DateeUtils.httpRequest on every
     * call; it is null until processRequest sets it.
     */
    private File cacheFile = null;

    /**
     * Records a request as pending and returns its new entry, or null when an equal entry for the
     * same type is less than 60 seconds old. Entries are keyed by request type and hold paramStr +
     * extraStr with a time in seconds. It reads and changes the shared map, so callers hold the
     * lock on DateeUtils.profileCache, as processRequest does. Example: two "add_like" calls with
     * param "x" and extra "" within a minute; the second finds "x" and returns null.
     */
    public TimestampedValue queueRequest(String requestType, String paramStr, String extraStr) {

        // get rid of line feeds
        requestType = requestType.replace("\n", "##");

        // current time
        long timeNow = System.currentTimeMillis() / 1000L;

        // check if have recent request in queue
        String combinedStr = paramStr + extraStr;
        // An empty paramStr gets the prefix "ubiquitous", so ("", "abc") gets a different key from
        // ("abc", ""), which is stored as "abc".
        if("".equals(paramStr)) {
            combinedStr = "ubiquitous" + extraStr;
        }
        // Count of entries for this type, or 0 when the type has no list yet.
        int c = DateeUtils.profileCache.containsKey(requestType) ? DateeUtils.profileCache.get(requestType).size() : 0;
        // Entries older than this cutoff are dropped; both values are seconds since the epoch.
        long old = timeNow - (60L);
        // The loop walks backward so removing index i does not shift entries not yet checked.
        // Example: entries at 100, 130 and 170 with timeNow 200 give old = 140, so indices 1 and 0
        // are removed and 170 stays.
        for(int i = c - 1; i >= 0; i--) {
            if(DateeUtils.profileCache.get(requestType).get(i).timestamp < old) {
                DateeUtils.profileCache.get(requestType).remove(i);
            }
        }

        // Counted again because pruning may have shrunk the list.
        c = DateeUtils.profileCache.containsKey(requestType) ? DateeUtils.profileCache.get(requestType).size() : 0;
        boolean found = false;
        for(int i = 0; (i < c) && (!found); i++) {
            if(DateeUtils.profileCache.get(requestType).get(i).value.equals(combinedStr)) {
                found = true;
            }
        }

        TimestampedValue newTV = null;
        // A type seen for the first time gets a new list before the entry is added.
        if(!found) {
            newTV = new TimestampedValue(combinedStr, timeNow);
            if(!DateeUtils.profileCache.containsKey(requestType)) {
                DateeUtils.profileCache.put(requestType, new ArrayList<>());
            }
            DateeUtils.profileCache.get(requestType).add(newTV);
        }
        // Returns the same object that was stored, which processRequest later removes from the
        // list.
        return newTV;
    }

    /**
     * Returns the server reply for requestType. It returns "" when callDepth is outside 0 to 5 or
     * the type is not handled. The four account types checked first go out without a session.
     * Every other type first makes sure a session exists and returns "relogin_error" if it cannot
     * get one.
     */
    public String dispatchRequest(String requestType, int callDepth, String param, String extra, long lastModified, Context context) {

        // safety checks, only call depths 0 to 5 are allowed
        if(callDepth < 0) {
            return "";
        }
        if(callDepth > 5) {
            return "";
        }

        String returnStr = "";

        if(requestType.equals("login")) {
            returnStr = sendHttpRequest(requestType, param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("add_user")) {
            returnStr = sendHttpRequest(requestType, param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("change_password")) {
            returnStr = sendHttpRequest(requestType, param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("email_username")) {
            returnStr = sendHttpRequest(requestType, param, extra, lastModified);
            return returnStr;
        }
        // The session is cleared when the last login is 23 hours old or more (1000 * 60 * 60 * 23
        // = 82,800,000 ms), or when the stored username or password is empty. This timestamp is in
        // milliseconds, unlike the seconds used by queueRequest.
        if(((System.currentTimeMillis() - DateeUtils.lastLoginTimestamp) >= (1000L * 60L * 60L * 23L)) || DateeUtils.username.length() == 0 || DateeUtils.password.length() == 0) {
            DateeUtils.sessionId = "";
        }
        if((DateeUtils.sessionId == null) || (DateeUtils.sessionId.length() == 0)) {
            boolean currentlyLoggedIn = false;
            // Logs in with the stored credentials and device id through the same HTTP path.
            String loginResponse = sendHttpRequest("login", "username=" + DateeUtils.username + "&password=" + DateeUtils.password + "&device_id=" + DateeUtils.deviceId, "", lastModified);
            // The expected reply is "login" + blockSeparator + "session:<id>" + itemSeparator +
            // "user_id:<id>". For example, "session:abc" and "user_id:42" give sessionId "abc" and
            // userId "42". String.split treats itemSeparator as a regular expression.
            if(loginResponse.contains("login") && loginResponse.contains("session:") && loginResponse.contains("user_id:")) {
                loginResponse = loginResponse.replace("login" + DateeUtils.blockSeparator, "");
                String[] loginResponseParts = loginResponse.split(DateeUtils.itemSeparator);
                if(loginResponseParts.length == 2) {
                    if(loginResponseParts[0].contains("session:") && loginResponseParts[1].contains("user_id:")) {
                        String gotSessionId = loginResponseParts[0].replace("session:", "");
                        String gotUserId = loginResponseParts[1].replace("user_id:", "");
                        // Both ids must be non-empty before any shared state changes.
                        if((gotSessionId.length() > 0) && (gotUserId.length() > 0)) {
                            DateeUtils.sessionId = gotSessionId;
                            DateeUtils.userId = gotUserId;
                            DateeUtils.lastLoginTimestamp = System.currentTimeMillis();
                            currentlyLoggedIn = true;
                            // Once the new session is stored, these four local broadcasts go out
                            // in this order.
                            Intent intent = new Intent("WriteDefaults");
                            LocalBroadcaster.getInstance(context)
                                    .sendBroadcast(intent);
                            intent = new Intent("ServerFetchProfileInfo");
                            LocalBroadcaster.getInstance(context)
                                    .sendBroadcast(intent);
                            intent = new Intent("ReadServerOthers");
                            LocalBroadcaster.getInstance(context)
                                    .sendBroadcast(intent);
                            intent = new Intent("FetchNewMessageFlags");
                            LocalBroadcaster.getInstance(context)
                                    .sendBroadcast(intent);
                        }
                    }
                }
            }
            // Any reply not in the expected shape sends FailedAutoLogin, and the requested call is
            // not made.
            if(!currentlyLoggedIn) {

                Intent intent = new Intent("FailedAutoLogin");
                LocalBroadcaster.getInstance(context)
                        .sendBroadcast(intent);

                returnStr = "relogin_error";
                return returnStr;
            }
        }

        // The local name dateeMatchesNearby is the only type sent under a different server name,
        // nearby_matches.
        if(requestType.equals("dateeMatchesNearby")) {
            returnStr = sendHttpRequest("nearby_matches", "vx2=1&session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        // Types differ in how param is attached. Some append it raw after "&". Others wrap it as
        // request_params= or, for cache_others, combined_info=. Some drop it.
        if(requestType.equals("new_password")) {
            returnStr = sendHttpRequest("new_password", "session=" + DateeUtils.sessionId + "&" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("get_profile_photo")) {
            // Image server data is refreshed before the call, since sendHttpRequest may swap in
            // the URL from DateeUtils.buildImageUrl.
            DateeUtils.refreshImageServers(context);
            returnStr = sendHttpRequest("get_profile_photo", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("get_profile_info")) {
            returnStr = sendHttpRequest("get_profile_info", "session=" + DateeUtils.sessionId + "&" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("save_profile_info")) {
            returnStr = sendHttpRequest("save_profile_info", "session=" + DateeUtils.sessionId + "&" + param, extra, lastModified);

            // profileDirty is cleared only when the reply has no "error". savingProfile and
            // lastProfileSaveTime are reset whatever the reply.
            if(!returnStr.contains("error")) {
                DateeUtils.profileDirty = false;
            }
            DateeUtils.savingProfile = false;
            DateeUtils.lastProfileSaveTime = 0L;
            return returnStr;
        }
        if(requestType.equals("save_profile_photo")) {
            returnStr = sendHttpRequest("save_profile_photo", "session=" + DateeUtils.sessionId + "&" + param, extra, lastModified);
            // The profileLoaded flag is reset whatever the reply.
            DateeUtils.profileLoaded = false;
            return returnStr;
        }
        if(requestType.equals("save_selfie_photo")) {
            returnStr = sendHttpRequest("save_selfie_photo", "session=" + DateeUtils.sessionId + "&" + param, extra, lastModified);
            // The messagesLoaded flag is reset whatever the reply.
            DateeUtils.messagesLoaded = false;
            return returnStr;
        }
        if(requestType.equals("flag_user")) {
            returnStr = sendHttpRequest("flag_user", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("add_like")) {
            returnStr = sendHttpRequest("add_like", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("check_new_messages")) {
            returnStr = sendHttpRequest("check_new_messages", "session=" + DateeUtils.sessionId, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("active_dating_check")) {
            returnStr = sendHttpRequest("active_dating_check", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("activate_dating")) {
            returnStr = sendHttpRequest("activate_dating", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("inactivate_dating")) {
            returnStr = sendHttpRequest("inactivate_dating", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("delete_account")) {
            returnStr = sendHttpRequest("delete_account", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("fetch_likes")) {
            returnStr = sendHttpRequest("fetch_likes", "session=" + DateeUtils.sessionId, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("fetch_last_contacts")) {
            // This type and fetch_top_today send no session id, though the login step above has
            // already run.
            returnStr = sendHttpRequest("fetch_last_contacts", "request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("fetch_top_today")) {
            returnStr = sendHttpRequest("fetch_top_today", "request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("read_latest_messages")) {
            returnStr = sendHttpRequest("read_latest_messages", "session=" + DateeUtils.sessionId, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("read_notification_settings")) {
            returnStr = sendHttpRequest("read_notification_settings", "session=" + DateeUtils.sessionId, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("save_notification_settings")) {
            returnStr = sendHttpRequest("save_notification_settings", "session=" + DateeUtils.sessionId + "&" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("fetch_others")) {
            returnStr = sendHttpRequest("fetch_others", "session=" + DateeUtils.sessionId, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("cache_others")) {
            returnStr = sendHttpRequest("cache_others", "session=" + DateeUtils.sessionId + "&combined_info=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("read_messages")) {
            returnStr = sendHttpRequest("read_messages", "session=" + DateeUtils.sessionId + "&" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("send_message")) {
            returnStr = sendHttpRequest("send_message", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("send_image_message")) {
            returnStr = sendHttpRequest("send_image_message", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("get_message_image")) {
            returnStr = sendHttpRequest("get_message_image", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("full_userinfo")) {
            returnStr = sendHttpRequest("full_userinfo", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("fetch_blocked")) {
            returnStr = sendHttpRequest("fetch_blocked", "session=" + DateeUtils.sessionId, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("block_user")) {
            returnStr = sendHttpRequest("block_user", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("unblock_user")) {
            returnStr = sendHttpRequest("unblock_user", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("fetch_fans_full")) {
            returnStr = sendHttpRequest("fetch_fans_full", "session=" + DateeUtils.sessionId, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("delete_fan")) {
            returnStr = sendHttpRequest("delete_fan", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("rearrange_fans")) {
            returnStr = sendHttpRequest("rearrange_fans", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("check_email_validated")) {
            returnStr = sendHttpRequest("check_email_validated", "session=" + DateeUtils.sessionId, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("resend_validation_email")) {
            returnStr = sendHttpRequest("resend_validation_email", "session=" + DateeUtils.sessionId, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("new_posting")) {
            returnStr = sendHttpRequest("new_posting", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("fetch_postings")) {
            returnStr = sendHttpRequest("fetch_postings", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("flag_posting")) {
            returnStr = sendHttpRequest("flag_posting", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("update_deviceid")) {
            returnStr = sendHttpRequest("update_deviceid", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }
        if(requestType.equals("update_devicelocation")) {
            returnStr = sendHttpRequest("update_devicelocation", "session=" + DateeUtils.sessionId + "&request_params=" + param, extra, lastModified);
            return returnStr;
        }

        // An unhandled type reaches here with "" after any needed login has already happened.
        return returnStr;
    }

    /**
     * Encrypts paramStr with DateeUtils.rc4Crypt under encryptionKey and hex-encodes the result
     * into the parameter p. It returns type + blockSeparator + payload, or requestType +
     * blockSeparator + "error" when a reply cannot be decrypted.
     */
    public String sendHttpRequest(String requestType, String paramStr, String extraStr, long lastModified) {
        String resultStr = "";

        String paramWebSafe = "";
        try {
            // If encoding throws, paramWebSafe stays "" and the request is still sent.
            paramWebSafe = new String(Hex.encodeHex(DateeUtils.rc4Crypt(paramStr.getBytes("UTF-8"), encryptionKey)));
        } catch (Exception e) {

        }

        // endpoint URL
        String subUrl = "https://server.example/" + "datee::" + requestType;

        // whether to use GET or POST
        String requestMethod = "POST";
        HashMap<String, String> vars = new HashMap<>();

        // Matched types go by GET with p in the query, and all others go by POST with p as a form
        // variable. find() matches anywhere in the string, so a type that contains a listed name
        // also counts.
        Pattern p = Pattern.compile("(get_profile_photo|get_message_image|fetch_fans_full|get_profile_info|check_new_messages|delete_account|active_dating_check|inactivate_dating|activate_dating|fetch_others|fetch_likes|fetch_last_contacts|fetch_top_today|nearby_matches|read_messages|fetch_postings|full_userinfo|read_notification_settings|read_latest_messages)");
        Matcher m = p.matcher(requestType);
        if(m.find()) {
            requestMethod = "GET";
            subUrl += "?p=" + paramWebSafe;
        } else {
            vars.put("p", paramWebSafe);
        }

        // Both image types get the query flag j=1. For get_profile_photo, a non-empty URL from
        // buildImageUrl replaces the whole URL, which drops p and j.
        if("get_profile_photo".equals(requestType) || "get_message_image".equals(requestType)) {
            subUrl += (subUrl.contains("?") ? "&j=1" : "?j=1");
            if("get_profile_photo".equals(requestType)) {
                String kickOverride = DateeUtils.buildImageUrl(paramStr);
                if(!"".equals(kickOverride)) {
                    subUrl = kickOverride;
                }
            }
        }

        // formatted modification date, currently unused
        if(lastModified > 0L) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            try {
                String ims = dateFormat.format(new Date(lastModified));
            } catch (Exception e) {
            }
        }

        // chance to upload an image
        String imagePath = "";
        // An extraStr such as "imagePath=/a/b.jpg" adds j=1 and passes "/a/b.jpg" to httpRequest.
        if((extraStr != null) && (extraStr.startsWith("imagePath="))) {
            subUrl += (subUrl.contains("?") ? "&j=1" : "?j=1");
            imagePath = extraStr.replace("imagePath=", "");
        }

        resultStr = DateeUtils.httpRequest(requestMethod, subUrl, vars, cacheFile, imagePath, "");
        // For non-image types, a reply that contains "error" is returned unchanged.
        if(!"get_profile_photo".equals(requestType) && !"get_message_image".equals(requestType)) {
            if(!resultStr.contains("error")) {

                boolean useOriginal = true;

                String encoded = "", hex = "";
                // The expected reply is "<name>::<hex>", where name runs up to the first "::" and
                // hex is decrypted with the same key. For example, "fetch_likes::0a1b" gives name
                // "fetch_likes" and the bytes of "0a1b".
                p = Pattern.compile("(?i)^([^:]+?)::([0-9a-fA-F]+)");
                m = p.matcher(resultStr);
                if(m.find()) {
                    encoded = m.group(1);
                    hex = m.group(2);
                    if((encoded != null) && (hex != null)) {
                        if(encoded.length() > 0 && hex.length() > 0) {
                            byte[] encrypted = DateeUtils.hexToBytes(hex);
                            if(encrypted.length > 0) {
                                String output = DateeUtils.rc4CryptToString(encrypted, encryptionKey);
                                if(output.length() > 0) {
                                    resultStr = encoded + DateeUtils.blockSeparator + output;
                                    useOriginal = false;
                                }
                            }
                        }
                    }
                }

                // if attempted decryption wasn't successful
                if(useOriginal) {
                    // When there is no match, the hex is empty or the plaintext is empty, the raw
                    // reply is replaced by this error string.
                    resultStr = requestType + DateeUtils.blockSeparator + "error";
                }
            }
        } else {
            // append the request params onto the end if applicable
            String addedCoords = "";
            // Image replies are not decrypted. When paramStr holds request_params= once, its value
            // is appended after ":-:" with line feeds turned into ":-:". Example:
            // "session=s&request_params=12\n34" appends ":-:12:-:34". Every "-:!:-" then becomes
            // "=".
            String[] paramParts = paramStr.split("request_params=");
            if(paramParts.length == 2) {
                addedCoords = ":-:" + paramParts[1].replace("\n", ":-:");
            }
            resultStr = requestType + DateeUtils.blockSeparator + resultStr + addedCoords;
            resultStr = resultStr.replaceAll("-:!:-", "=");
        }

        return resultStr;
    }

    /**
     * Entry point for one request. The lock is held only while touching profileCache, not during
     * the network call. It returns "duplicate_request" when an equal request is pending. Otherwise
     * it returns the dispatchRequest result, such as "relogin_error" or a type + blockSeparator +
     * payload string.
     */
    public String processRequest(String requestType, String paramStr, String extraStr, File cacheFile, long lastModified, Context context) {
        String resultStr = "";

        // queue request
        TimestampedValue tv = null;
        synchronized(DateeUtils.profileCache) {
            tv = queueRequest(requestType, paramStr, extraStr);
        }
        if(tv != null) {
            // Stored on the instance because sendHttpRequest reads the field rather than taking a
            // parameter.
            this.cacheFile = cacheFile;
            resultStr = dispatchRequest(requestType, 0, paramStr, extraStr, lastModified, context);

            // remove
            synchronized(DateeUtils.profileCache) {
                // Removing the entry lets the same request be sent again at once instead of being
                // refused for up to 60 seconds.
                if(DateeUtils.profileCache.containsKey(requestType) && DateeUtils.profileCache.get(requestType).contains(tv)) {
                    DateeUtils.profileCache.get(requestType).remove(tv);
                }
            }

        } else {
            resultStr = "duplicate_request";
        }

        return resultStr;
    }
}
