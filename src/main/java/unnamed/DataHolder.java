/*
 * Holds one object for the app part that its kind picks: the HTTP client of every server request
 * (kind 8, target the cache folder for downloaded images), the Google sign-in provider lookup of
 * LoginScreen (kind 7) and the overlay listener of MessagingInterface (kind 15).
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.BaseBundle;
import android.util.Log;

import app.attrs.DateeApiClient;

import datee.mobi.LoginScreen;
import datee.mobi.MessagingInterface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class DataHolder implements RefreshListener {
    /**
     * Fixed at construction; it decides which type the methods cast target to.
     */
    public final int kind;
    /**
     * Cast to MessagingInterface in onRefresh, to File in requestMessages and to LoginScreen in
     * findCredentialProvider.
     */
    public Object target;

    public DataHolder(int kind, Object value) {
        this.kind = kind;
        this.target = value;
    }

    /**
     * Throttles entries. It returns a new RecentEntry the first time a label appears for a key
     * within 60 seconds, and null while an entry with that label is still fresh. The state lives
     * in the static photoCacheMap, which all callers share.
     */
    public static RecentEntry recordEntryIfNew(String key, String group, String nick) {
        // Newlines become "##", so keys "a\nb" and "a##b" share one bucket.
        String metaName = key.replace("\n", "##");
        RecentEntry record = new RecentEntry();
        long time = System.currentTimeMillis() / 1000;
        String nickPart = QueryBuilder.concat("", group, nick);
        // An empty group is replaced by the word ubiquitous in the label.
        if ("".equals(group)) {
            nickPart = QueryBuilder.concat("ubiquitous", nick);
        }
        HashMap<String, ArrayList<RecentEntry>> map = DateeUtils.photoCacheMap;
        int countBefore = map.containsKey(metaName) ? map.get(metaName).size() : 0;
        // Timestamps are in seconds. Entries older than now minus 60 are pruned, walking from the
        // end so that each removal leaves the indices still to visit unchanged.
        long now60 = time - 60;
        for (int i = countBefore - 1; i >= 0; i--) {
            if (DateeUtils.photoCacheMap.get(metaName).get(i).timestamp < now60) {
                DateeUtils.photoCacheMap.get(metaName).remove(i);
            }
        }
        HashMap<String, ArrayList<RecentEntry>> map2 = DateeUtils.photoCacheMap;
        int countAfter = map2.containsKey(metaName) ? map2.get(metaName).size() : 0;
        boolean exists = false;
        for (int i2 = 0; i2 < countAfter && !exists; i2++) {
            if (DateeUtils.photoCacheMap.get(metaName).get(i2).label.equals(nickPart)) {
                exists = true;
            }
        }
        // Only a new label is stored, stamped with the current second; its bucket is created on
        // first use.
        if (!exists) {
            record.label = nickPart;
            record.timestamp = time;
            HashMap<String, ArrayList<RecentEntry>> map3 = DateeUtils.photoCacheMap;
            if (!map3.containsKey(metaName)) {
                map3.put(metaName, new ArrayList<>());
            }
            map3.get(metaName).add(record);
            return record;
        }
        return null;
    }

    @Override
    public void onRefresh() {
        MessagingInterface messagingInterface = (MessagingInterface) this.target;
        String currentUserId = MessagingInterface.currentUserId;
        messagingInterface.exitMessaging();
    }

    /**
     * Performs one server call for action and returns a tagged string. For most actions this is
     * the response group and decoded body joined by --#!#--, or action--#!#--error when decoding
     * fails. For the two image actions it is the action, the raw response and any extra request
     * data.
     */
    public String requestMessages(long since, String action, String params, String extra) {
        String encodedParams;
        String decoded = "";
        try {
            // If encryption or encoding fails here, p is left empty and the call still goes ahead.
            byte[] encrypted = app.datee.core.DateeUtils.rc4Crypt(params.getBytes("UTF-8"), DateeApiClient.encryptionKey);
            // hex-encode the encrypted parameters
            char[] digits = Hex.digits;
            int length = encrypted.length;
            char[] hexChars = new char[length << 1];
            int pos = 0;
            for (int k = 0; k < length; k++) {
                int next = pos + 1;
                byte b = encrypted[k];
                // Masking with 0xf0 before the unsigned shift keeps the index within 0..15 for
                // negative bytes: byte -1 gives indices 15 and 15.
                hexChars[pos] = digits[(b & 0xf0) >>> 4];
                pos += 2;
                hexChars[next] = digits[b & 0xf];
            }
            encodedParams = new String(hexChars);
        } catch (Exception ignored) {
            encodedParams = "";
        }
        String url = QueryBuilder.concat("https://app.example/svc::", action);
        if ("save_gallery_photo".equals(action)) {
            url = "https://" + DateeUtils.getImageServer() + "/d/up_gal.php";
        }
        HashMap formFields = new HashMap();
        // find() matches anywhere in action, so an action containing any of these names is sent as
        // GET with p in the query. Every other action is sent as POST with p as a form field.
        Matcher matcher = Pattern.compile("(get_profile_photo|get_dm_stats|get_message_image|fetch_fans_full|get_photo_likes|get_profile_info|fetch_likes_info|check_new_messages|delete_account|active_dating_check|inactivate_dating|activate_dating|fetch_others|fetch_likes|fetch_last_contacts|fetch_gallery_info|fetch_photo_feed|add_gallery_like|delete_gallery_photo|fetch_top_today|nearby_matches|read_messages|fetch_postings|full_userinfo|listing_record|read_notification_settings|read_latest_messages)").matcher(action);
        boolean isQueryAction = matcher.find();
        String method = "GET";
        if (isQueryAction) {
            url = QueryBuilder.concat(url, "?p=", encodedParams);
        } else {
            formFields.put("p", encodedParams);
            method = "POST";
        }
        // Both image actions get a j=1 flag, joined with & when a query already exists. For a
        // profile photo, a non-empty buildImageUrl result then replaces the whole URL, flag
        // included.
        if ("get_profile_photo".equals(action) || "get_message_image".equals(action)) {
            StringBuilder imageUrl = new StringBuilder();
            imageUrl.append(url);
            imageUrl.append(url.contains("?") ? "&j=1" : "?j=1");
            url = imageUrl.toString();
            if ("get_profile_photo".equals(action)) {
                String buildImageUrl = app.datee.core.DateeUtils.buildImageUrl(params);
                if (!"".equals(buildImageUrl)) {
                    url = buildImageUrl;
                }
            }
        }
        if (since > 0) {
            try {
                Locale locale = Locale.US;
                new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", locale).format(new Date(since));
            } catch (Exception ignored) {
            }
        }
        String imagePath = "";
        // An extra of the form imagePath=<path> adds j=1 and hands the path to sendHttpRequest.
        // Otherwise the path stays empty.
        if (extra != null && extra.startsWith("imagePath=")) {
            StringBuilder uploadUrl = new StringBuilder();
            uploadUrl.append(url);
            uploadUrl.append(url.contains("?") ? "&j=1" : "?j=1");
            String flaggedUrl = uploadUrl.toString();
            imagePath = extra.replace("imagePath=", "");
            url = flaggedUrl;
        }
        String sendHttpRequest = DateeUtils.sendHttpRequest(method, url, formFields, (File) this.target, imagePath);
        // A response containing the text error is returned untouched; any other response must look
        // like group::hexbody.
        if (!"get_profile_photo".equals(action) && !"get_message_image".equals(action)) {
            boolean failed = true;
            if (!sendHttpRequest.contains("error")) {
                // For example, "fetch_likes::0a1b" gives group fetch_likes and body 0a1b. The
                // pattern is anchored at the start and ignores case.
                Matcher responseMatcher = Pattern.compile("(?i)^([^:]+?)::([0-9a-fA-F]+)").matcher(sendHttpRequest);
                if (responseMatcher.find()) {
                    String group = responseMatcher.group(1);
                    String hexBody = responseMatcher.group(2);
                    if (group != null && hexBody != null && group.length() > 0 && hexBody.length() > 0) {
                        byte[] bodyBytes = new byte[0];
                        // Hex of odd length is skipped, which leaves an empty array and so counts
                        // as failure.
                        if (hexBody.length() % 2 == 0) {
                            try {
                                bodyBytes = Hex.decode(hexBody.toCharArray());
                            } catch (Exception ignored) {
                            }
                        }
                        if (bodyBytes.length > 0) {
                            // The same rc4Crypt call with the same key turns the body back into
                            // UTF-8 text.
                            byte[] plainBytes = app.datee.core.DateeUtils.rc4Crypt(bodyBytes, DateeApiClient.encryptionKey);
                            try {
                                decoded = new String(plainBytes, "UTF-8");
                            } catch (Exception ignored) {
                            }
                            if (decoded.length() > 0) {
                                StringBuilder builder = QueryBuilder.builder(group);
                                int screenWidth = DateeUtils.screenWidth;
                                sendHttpRequest = BuilderUtils.append(builder, "--#!#--", decoded);
                                failed = false;
                            }
                        }
                    }
                }
                // Every failed step, from no match to empty text, ends as action--#!#--error.
                if (failed) {
                    StringBuilder builder = QueryBuilder.builder(action);
                    int screenWidth = DateeUtils.screenWidth;
                    sendHttpRequest = builder.append("--#!#--error").toString();
                }
            }
        } else {
            // When params holds exactly one request_params= marker, the text after it is appended
            // with :-: in front and in place of each newline. For example, "q request_params=a\nb"
            // adds ":-:a:-:b".
            String[] parts = params.split("request_params=");
            StringBuilder result = new StringBuilder();
            result.append(action);
            result.append("--#!#--");
            result.append(sendHttpRequest);
            if (parts.length == 2) {
                result.append(":-:");
                result.append(parts[1].replace("\n", ":-:"));
            } else {
                result.append(decoded);
            }
            // Every -:!:- in the assembled text, the response included, becomes =.
            sendHttpRequest = result.toString().replaceAll("-:!:-", "=");
        }
        return sendHttpRequest;
    }

    public DataHolder(int kind) {
        this.kind = kind;
    }

    /**
     * Reads this app's own service meta-data for credential provider class names and builds each
     * through a public Context constructor. It returns the single one available on the device, or
     * null when none is declared, none is available or more than one is.
     */
    public CredentialProvider findCredentialProvider() {
        try {
            Context context = (LoginScreen) this.target;
            // GET_SERVICES | GET_META_DATA
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 132);
            ArrayList classNames = new ArrayList<>();
            ServiceInfo[] services = packageInfo.services;
            if (services != null) {
                for (ServiceInfo info : services) {
                    BaseBundle metaData = info.metaData;
                    if (metaData != null) {
                        String className = metaData.getString("androidx.credentials.CREDENTIAL_PROVIDER_KEY");
                        if (className != null) {
                            classNames.add(className);
                        }
                    }
                }
            }
            List providerNames = new ArrayList<>(classNames);
            if (providerNames.isEmpty()) {
                return null;
            }
            CredentialProvider found = null;
            for (String name : (List<String>) providerNames) {
                try {
                    // A class that is missing, lacks that constructor, throws or is not a
                    // CredentialProvider is skipped by the catch below.
                    Object created = Class.forName(name).getConstructor(Context.class).newInstance(context);
                    CredentialProvider candidate = (CredentialProvider) created;
                    if (!candidate.isAvailableOnDevice()) {
                        continue;
                    }
                    // The first available provider is kept, and the scan goes on to check that no
                    // second one is available.
                    if (found == null) {
                        found = candidate;
                        continue;
                    }
                    Log.i("CredProviderFactory", "Only one active OEM CredentialProvider allowed");
                } catch (Throwable e) {
                    continue;
                }
                // more than one available provider: none is chosen
                return null;
            }
            return found;
        } catch (Throwable undeclared) {
            // Checked failures, such as an unknown package name, are rethrown unwrapped.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The unchecked cast lets any Throwable escape as if it were unchecked. It never returns
     * normally; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
