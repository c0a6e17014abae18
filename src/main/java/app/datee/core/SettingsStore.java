/*
 * Saves app state held in static fields of the DateeUtils classes and EventRecorder into private
 * key-value files, one per SettingsFile constant, and loads it back. Each save method gathers
 * values into a HashMap and hands it to writeSettings. Each load method gets a map from
 * readSettings and assigns the fields, parsing numbers and tab- or newline-separated lists.
 * writeSettings and readSettings share fileLocks as a per-file spin lock, so reads and writes of
 * one file through this class do not overlap. A writeSettings call on the main thread reruns
 * itself on a new thread. The remaining helpers copy, move, save and decode image files.
 */
package app.datee.core;

import static unnamed.DateeUtils.closeQuietly;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

import unnamed.TimedEntry;

import unnamed.LocalBroadcaster;

/**
 * Reads and writes the app's settings files.
 */
public abstract class SettingsStore {
    /**
     * Used only by saveValue, whose callers pass no Context; while it is null, those saves are
     * skipped.
     */
    public static Context appContext;
    /**
     * Both separators are passed to String.split as regular expressions. A key or value containing
     * either one fails the two-part check in readSettings and is dropped on load; so does an empty
     * value, e.g. "key-:#:-" splits into just ["key"].
     */
    public static String entrySeparator = "#~!~#";
    public static String fieldSeparator = "-:#:-";
    // Taken and released by the main thread and the writer threads at once.
    public static ConcurrentHashMap<SettingsFile, Integer> fileLocks = new ConcurrentHashMap<>();

    /**
     * loadStatsParameters restores this value, falling back to "" when the key is absent.
     */
    public static void saveStatsParameters(Context context) {
        HashMap<String, String> settings = new HashMap<>();
        settings.put("active_stats", EventRecorder.pendingEvents);
        SettingsStore.writeSettings(SettingsFile.STATS_PARAMETERS, settings, context);
    }

    /**
     * The time is stored in seconds. loadAdmobInfo reads this key into lastImageCacheTime, bounded
     * by 0 and the current time.
     */
    public static void saveAdmobInfo(Context context) {
        HashMap<String, String> settings = new HashMap<>();
        settings.put("interstitialShown_timestampSeconds", unnamed.DateeUtils.interstitialShownTime + "");
        writeSettings(SettingsFile.ADMOB_INFO, settings, context);
    }

    /**
     * The keys keep their stored names: "didPromoteMessageBoard" carries profileSynced and
     * "selfPhotoExists" carries goldSubscriptionShown, each as "1" or "0". loadCommonParameters
     * reads them back the same way.
     */
    public static void saveCommonParameters(Context context) {
        HashMap<String, String> settings = new HashMap<>();

        String activePromotionBoard = DateeUtils.profileSynced ? "1" : "0";

        settings.put("didPromoteMessageBoard", activePromotionBoard);
        settings.put("selfPhotoExists", DateeUtils.goldSubscriptionShown ? "1" : "0");
        writeSettings(SettingsFile.COMMON_PARAMETERS, settings, context);
    }

    public static void saveDeviceLocation(Context context) {
        HashMap<String, String> settings = new HashMap<>();

        // Stored as "<locationMode> :: <latitude> :: <longitude>", e.g. "1 :: 52.5 :: 13.4", which
        // is the form loadDeviceLocation splits on " :: ".
        settings.put("deviceLocationInfo", unnamed.DateeUtils.locationMode + " :: " + unnamed.DateeUtils.latitude + " :: " + unnamed.DateeUtils.longitude);
        writeSettings(SettingsFile.DEVICE_LOCATION_INFO, settings, context);
    }

    public static void saveLastMessagingTimestamp(Context context) {
        HashMap<String, String> settings = new HashMap<>();

        // Builds one "<user id>\t<timestamp>" line per entry while holding the map's lock.
        // Newlines are escaped later in writeSettings. loadLastMessagingTimestamp keeps only lines
        // with exactly two tab-separated parts.
        String messageTimestamps = "";
        synchronized (unnamed.DateeUtils.messagingTimestamps) {
            for (String userId : (Set<String>) unnamed.DateeUtils.messagingTimestamps.keySet()) {
                String timestamp = (String) unnamed.DateeUtils.messagingTimestamps.get(userId);
                String lastMessagingTimestamp = userId + "\t" + timestamp;
                messageTimestamps += lastMessagingTimestamp + "\n";
            }
        }

        settings.put("lastMessagingTimestampStr", messageTimestamps);
        writeSettings(SettingsFile.LAST_MESSAGING_TIMESTAMP, settings, context);
    }

    public static void saveServerNotificationsTimestamp(Context context, long timestamp) {
        HashMap<String, String> settings = new HashMap<>();

        settings.put("serverNotificationsTimestamp", timestamp + "");
        writeSettings(SettingsFile.SERVER_NOTIFICATIONS_TIMESTAMP, settings, context);
    }

    /**
     * Uses the same tab-separated line format. loadLikes refills viewedUsers only from lines whose
     * two parts are both non-empty.
     */
    public static void saveLikes(Context context) {
        String likes = "";
        synchronized (unnamed.DateeUtils.likesMap) {
            for (String userId : (Set<String>) unnamed.DateeUtils.likesMap.keySet()) {
                String liked = (String) unnamed.DateeUtils.likesMap.get(userId);

                likes += userId + "\t" + liked + "\n";
            }
        }

        HashMap<String, String> settings = new HashMap<>();
        settings.put("likes", likes);
        SettingsStore.writeSettings(SettingsFile.LIKES, settings, context);
    }

    /**
     * Stores one user per line; loadMissedNotifications skips empty lines.
     */
    public static void saveMissedNotifications(Context context) {
        HashMap<String, String> settings = new HashMap<>();
        settings.put("missedNotifications", StringUtils.join(DateeUtils.likedUsers, "\n"));
        writeSettings(SettingsFile.MISSED_NOTIFICATIONS, settings, context);
    }

    public static void saveNewMessages(Context context) {
        String messages = "";
        synchronized (unnamed.DateeUtils.likedMap) {
            for (String userId : (Set<String>) unnamed.DateeUtils.likedMap.keySet()) {
                String photoUrl = (String) unnamed.DateeUtils.likedMap.get(userId);
                messages += userId + "\t" + photoUrl + "\n";
            }
        }

        HashMap<String, String> settings = new HashMap<>();
        settings.put("newMessages", messages);
        SettingsStore.writeSettings(SettingsFile.NEW_MESSAGES, settings, context);

        // The broadcast goes out as soon as writeSettings returns. When called on the main thread,
        // the file write may still be running on its own thread at that point.
        Intent intent = new Intent("RecheckNewMessages");
        LocalBroadcaster.getInstance(context).sendBroadcast(intent);
    }

    public static void saveLocalProfileInfo(Context context, String localProfileInfo) {
        HashMap<String, String> settings = new HashMap<>();
        settings.put("localProfileInfo", localProfileInfo);
        writeSettings(SettingsFile.LOCAL_PROFILE_INFO, settings, context);
    }

    /**
     * Keeps rated profiles in two maps: lastPhotoUrls, saved to RATED_PROFILES, and the buffer
     * cachedPhotoUrls, saved to RATED_PROFILES_BUFFER. Entries expire by rating type.
     */
    public static void saveRatedProfiles(Context context) {
        ArrayList<String> userIds;

        boolean changed = false;

        // Once the buffer holds 25 or more entries, it is merged into lastPhotoUrls and emptied,
        // which marks the main file as changed. This merge runs before the locks below are taken.
        if (DateeUtils.cachedPhotoUrls.size() >= 25) {
            for (String userId : DateeUtils.cachedPhotoUrls.keySet()) {
                String lastProfile = DateeUtils.cachedPhotoUrls.get(userId);
                DateeUtils.lastPhotoUrls.put(userId, lastProfile);
            }

            DateeUtils.cachedPhotoUrls.clear();
            changed = true;
        }

        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        synchronized (DateeUtils.lastPhotoUrls) {
            synchronized (DateeUtils.cachedPhotoUrls) {
                // Pass 0 prunes lastPhotoUrls and pass 1 prunes the buffer. Keys are copied into a
                // list first, so entries can be removed while looping; the lock order is
                // lastPhotoUrls, then cachedPhotoUrls.
                for (int i = 0; i < 2; i++) {
                    userIds = new ArrayList<>((i == 0 ? DateeUtils.lastPhotoUrls : DateeUtils.cachedPhotoUrls).keySet());

                    for (String userId : userIds) {
                        // Values are read as "<type>:<seconds>..."; a value with fewer than two
                        // colon-separated fields is kept as is.
                        String[] elements = (i == 0 ? DateeUtils.lastPhotoUrls.get(userId) : DateeUtils.cachedPhotoUrls.get(userId)).split(":");

                        if (elements.length >= 2) {
                            int type = DateeUtils.parseIntClamped(elements[0], 0, 0, Integer.MAX_VALUE);
                            boolean wasImage = type == 1;
                            long ratingSeconds = DateeUtils.parseLongClamped(elements[1], 0, 0, Long.MAX_VALUE);

                            // Type 1 expires after 86400 seconds (one day) and other types after
                            // 604800 seconds (seven days). Example: an entry rated 90000 seconds
                            // ago is removed if its type is 1 and kept if its type is 2.
                            if ((currentTimeSeconds - ratingSeconds) > (wasImage ? 24 * 3600 : 7 * 24 * 3600)) {
                                if (i == 0) {
                                    DateeUtils.lastPhotoUrls.remove(userId);
                                } else {
                                    DateeUtils.cachedPhotoUrls.remove(userId);
                                }

                                // Only removals from lastPhotoUrls mark the main file as changed.
                                // The buffer file is rewritten on every call regardless.
                                if (i == 0) {
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (changed) {
            // The shared maps themselves are passed in. On the main thread, the writer thread
            // reads whatever they hold at the moment it runs.
            writeSettings(SettingsFile.RATED_PROFILES, DateeUtils.lastPhotoUrls, context);
        }

        writeSettings(SettingsFile.RATED_PROFILES_BUFFER, DateeUtils.cachedPhotoUrls, context);
    }

    /**
     * loadRatingParameters reads each of these keys back with Integer.parseInt or Long.parseLong
     * into the fields it assigns.
     */
    public static void saveRatingParameters(Context context) {
        HashMap<String, String> settings = new HashMap<>();
        settings.put("startCount", Integer.toString(unnamed.DateeUtils.startCount));
        settings.put("lastRatingType", Integer.toString(unnamed.DateeUtils.lastRatingType));
        settings.put("lastRatingVersion", Integer.toString(unnamed.DateeUtils.lastRatingVersion));
        settings.put("lastMiliSecond", Long.toString(unnamed.DateeUtils.lastRatingMilli));
        settings.put("lastRatingTime", Long.toString(unnamed.DateeUtils.lastRatingTime));
        settings.put("lastPageMilliSecond", Long.toString(DateeUtils.imageServerFetchTime));
        settings.put("nXPageOpenings", Long.toString(DateeUtils.retryCount));
        writeSettings(SettingsFile.RATING_PARAMETERS, settings, context);
    }

    public static void saveLocalSearchFiltering(Context context) {
        HashMap<String, String> settings = new HashMap<>();
        settings.put("searchFiltering", DateeUtils.pendingText);
        writeSettings(SettingsFile.LOCAL_SEARCH_FILTERING_SETTINGS, settings, context);
    }

    public static void saveTopToday(Context context) {
        HashMap<String, String> settings = new HashMap<>();
        settings.put("topToday_latestSearchTimestamp", DateeUtils.lastIcebreakerFetch + "");
        writeSettings(SettingsFile.TOP_TODAY, settings, context);
    }

    /**
     * Writes one "<id>\t<timestamp>" line per TimedEntry, in the queue's iteration order.
     */
    public static void saveLatestLikes() {
        ArrayList<String> lines = new ArrayList<>();
        for (Object like : unnamed.DateeUtils.recentLikesQueue) {
            lines.add(((TimedEntry) like).id + "\t" + ((TimedEntry) like).timestamp);
        }
        saveValue(SettingsFile.LATEST_LIKES, "latestLikes", StringUtils.join(lines, "\n"));
    }

    public static void saveNewLikes() {
        saveValue(SettingsFile.NEW_LIKES, "new_likes", joinTimestamps(unnamed.DateeUtils.newLikesMap));
    }

    public static void saveNewSkips() {
        saveValue(SettingsFile.NEW_SKIPS, "new_skips", joinTimestamps(unnamed.DateeUtils.skipsMap));
    }

    public static void saveMatchedFans() {
        saveValue(SettingsFile.MATCHED_FANS, "fans_matched", joinTimestamps(unnamed.DateeUtils.matchedFansMap));
    }

    public static void saveSkippedFans() {
        saveValue(SettingsFile.SKIPPED_FANS, "fans_skipped", joinTimestamps(unnamed.DateeUtils.skippedFansMap));
    }

    public static void saveReviewedMatches() {
        // Stores reviewed match ids joined by "::".
        saveValue(SettingsFile.REVIEWED_NEW_MATCHES, "reviewed_new_matches", StringUtils.join(unnamed.DateeUtils.reviewedNewMatches, "::"));
    }

    public static void saveLikedGalleryPhotos() {
        // Only the keys of likedGalleryPhotos are stored, joined by "##"; their values are not
        // saved.
        saveValue(SettingsFile.LIKED_GALLERY_PHOTOS, "likedGalleryPhotos", StringUtils.join(unnamed.DateeUtils.likedGalleryPhotos.keySet(), "##"));
    }

    // "<user id>_<timestamp>" entries joined by "::", as loadPreferences reads them back.
    private static String joinTimestamps(HashMap timestamps) {
        // Entries are collected while holding the map's lock, so no concurrent change to the map
        // occurs mid-iteration.
        ArrayList<String> entries = new ArrayList<>();
        synchronized (timestamps) {
            for (Object userId : timestamps.keySet()) {
                entries.add(userId + "_" + timestamps.get(userId));
            }
        }
        return StringUtils.join(entries, "::");
    }

    /**
     * Serves save methods that take no Context and returns without writing while appContext is
     * unset.
     */
    private static void saveValue(SettingsFile file, String key, String value) {
        if (appContext == null) {
            return;
        }
        HashMap<String, String> settings = new HashMap<>();
        settings.put(key, value);
        writeSettings(file, settings, appContext);
    }

    /**
     * Each constant's name becomes the file name suffix, e.g. "settingsdata.LIKES". Renaming a
     * constant points reads and writes at a new file and leaves the old data unread.
     */
    public enum SettingsFile {
        DEVICE_LOCATION_INFO, LOCAL_PROFILE_INFO, PROFILE_PHOTO_TIMESTAMP, SERVER_NOTIFICATIONS_TIMESTAMP, MISSED_NOTIFICATIONS, NEW_MESSAGES, LIKES, LAST_MESSAGING_TIMESTAMP, RATING_PARAMETERS, COMMON_PARAMETERS, STATS_PARAMETERS, RATED_PROFILES, RATED_PROFILES_BUFFER, PERSONALIZED_MATCHES, TOP_TODAY, ADMOB_INFO, LOCAL_SEARCH_FILTERING_SETTINGS, LIKED_GALLERY_PHOTOS, LATEST_LIKES, NEW_LIKES, NEW_SKIPS, REVIEWED_NEW_MATCHES, SKIPPED_FANS, MATCHED_FANS;
    }

    /**
     * Replaces the whole file with the given map, so keys missing from the map are lost. On the
     * main thread it starts a thread that calls back in through writeSettingsAsync and returns at
     * once, so the caller cannot tell when, or whether, the write finished.
     */
    public static void writeSettings(SettingsFile file, HashMap<String, String> settingsData, Context context) {
        if (DateeUtils.isMainThread()) {
            new Thread(() -> {
                writeSettingsAsync(file, settingsData, context);
            }).start();
            return;
        }

        String filePrefix = "settingsdata.";
        String fileData = "";

        // Keys are copied into an array first. Every value must be non-null, because a null value
        // makes the replaceAll call throw.
        String[] keys = settingsData.keySet().toArray(new String[settingsData.keySet().size()]);

        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            // Newlines become "_~EOL~_" so the whole file is a single line; readSettings reverses
            // this. Example: {"likes": "u1\t5\n"} is written as "likes-:#:-u1\t5_~EOL~_".
            String value = settingsData.get(key).replaceAll("\n", "_~EOL~_");

            if (fileData.length() != 0) {
                fileData += entrySeparator;
            }

            fileData += key + fieldSeparator + value;
        }

        // Taken only around the file write, so a failure while the text is built holds no lock.
        while (fileLocks.putIfAbsent(file, 1) != null) {
            // Spins in 10 ms sleeps until this thread is the one that inserted the file's entry.
            // readSettings waits on the same entry.
            SystemClock.sleep(10);
        }

        FileOutputStream outputStream = null;
        try {
            // Opening with MODE_PRIVATE truncates and rewrites the file in app storage. The text
            // is encoded in the platform default charset, which matches the default charset the
            // reader decodes with.
            outputStream = context.getApplicationContext().openFileOutput(filePrefix + file, Context.MODE_PRIVATE);
            outputStream.write(fileData.getBytes());
            outputStream.close();
        } catch (Exception e) {

        } finally {
            closeQuietly(outputStream);
        }

        // The lock is released even after a failed write, because the exception is caught above.
        fileLocks.remove(file);

        // After LOCAL_PROFILE_INFO is written, cacheEnabled is turned off.
        if (file == SettingsFile.LOCAL_PROFILE_INFO) {
            DateeUtils.cacheEnabled = false;
        }
    }

    /**
     * Records the current time in seconds for the user in messageCacheMap, then rewrites the
     * messaging timestamp file through saveLastMessagingTimestamp.
     */
    public static void addLastMessagingTimestamp(Context context, String userId) {
        long currentTimestamp = System.currentTimeMillis() / 1000;
        synchronized (DateeUtils.messageCacheMap) {
            DateeUtils.messageCacheMap.put(userId, currentTimestamp + "");
        }

        saveLastMessagingTimestamp(context);
    }

    public static void addLike(String userId, long timestamp, Context context) {
        synchronized (DateeUtils.viewedUsers) {
            // An empty user id is not stored, but the likes file is still rewritten below.
            if (userId.length() > 0) {
                DateeUtils.viewedUsers.put(userId, timestamp + "");
            }
        }

        saveLikes(context);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100. A null bitmap writes nothing and leaves any
     * existing file in place. If writing fails after the file was opened, the partial file is
     * deleted.
     */
    public static void saveBitmap(Bitmap imageBitmap, String imagePath) {
        File fileLocation = new File(imagePath);

        FileOutputStream fos = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            if (imageBitmap != null) {
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                byte[] byteArray = stream.toByteArray();

                fos = new FileOutputStream(fileLocation);
                fos.write(byteArray);
                fos.close();
            }

        } catch (Exception e) {
            if (fos != null) {
                closeQuietly(fos);
                fileLocation.delete();
            }
        }
    }

    public static void clearMessagingTimestamps(Context context) {
        synchronized (DateeUtils.messageCacheMap) {
            DateeUtils.messageCacheMap.clear();
        }

        saveLastMessagingTimestamp(context);
    }

    public static void clearNewMessages(Context context) {
        synchronized (DateeUtils.matchedUsers) {
            DateeUtils.matchedUsers.clear();
        }
        saveNewMessages(context);
    }

    /**
     * Copies in 1 KB chunks. Both streams are closed on success and on error, and any IOException
     * still reaches the caller.
     */
    public static void copyFile(File fromFile, File toFile) throws IOException {
        InputStream in = new FileInputStream(fromFile);
        OutputStream out = null;
        try {
            out = new FileOutputStream(toFile);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Runs on the thread started by writeSettings, so the main-thread check there is false and the
     * write goes ahead.
     */
    private static void writeSettingsAsync(SettingsFile file, HashMap<String, String> settings, Context context) {
        writeSettings(file, settings, context);
    }

    /**
     * Moves a photo-cache file to a path relative to the same cache folder, creating the parent
     * folders first. Returns false when there is no cache folder.
     */
    public static boolean exportFile(Context context, String fileName, String relativePath) {
        final File photoFolder = DateeUtils.getPhotoCacheDir(context);
        if (photoFolder == null) {
            return false;
        }

        String filePath = photoFolder.getAbsolutePath();
        if (filePath == null) {
            return false;
        }

        filePath = photoFolder.getAbsolutePath() + File.separator + relativePath;
        // Cuts off the last path segment to get the parent folder. Example: relativePath "a/b.jpg"
        // gives "<cache>/a", which is created before the file moves to "<cache>/a/b.jpg".
        filePath = filePath.substring(0, filePath.lastIndexOf(File.separator));

        new File(filePath).mkdirs();

        filePath = new File(photoFolder, relativePath).getAbsolutePath();
        return moveFile(context, fileName, filePath);
    }

    /**
     * Renames the file out of the photo cache folder. Success is judged by the target existing
     * with non-zero length, not by renameTo's result, so a non-empty file already at the target
     * also counts as success.
     */
    public static boolean moveFile(Context context, String fileName, String filePath) {

        File photoFolder = DateeUtils.getPhotoCacheDir(context);
        File to = new File(filePath);
        File from = new File(photoFolder, fileName);
        try {
            from.renameTo(to);
        } catch (Exception e) {
        }

        return to.exists() && to.length() > 0;
    }

    public static void loadStatsParameters(Context context) {
        HashMap<String, String> settings = readSettings(SettingsFile.STATS_PARAMETERS, context);
        EventRecorder.pendingEvents = settings.containsKey("active_stats") ? settings.get("active_stats") : "";

    }

    public static void loadAdmobInfo(Context context) {
        HashMap<String, String> settings = readSettings(SettingsFile.ADMOB_INFO, context);
        long currentTimestamp = System.currentTimeMillis() / 1000;
        // The stored seconds are bounded by 0 and now, so a future value cannot exceed the current
        // time; an absent key gives 0.
        DateeUtils.lastImageCacheTime = settings.containsKey("interstitialShown_timestampSeconds") ? DateeUtils.parseLongClamped(settings.get("interstitialShown_timestampSeconds"), 0, 0, currentTimestamp) : 0;
    }

    public static void loadCommonParameters(Context context) {
        HashMap<String, String> settings = readSettings(SettingsFile.COMMON_PARAMETERS, context);

        DateeUtils.profileSynced = settings.containsKey("didPromoteMessageBoard") && settings.get("didPromoteMessageBoard").equals("1");

        DateeUtils.goldSubscriptionShown = settings.containsKey("selfPhotoExists") && settings.get("selfPhotoExists").equals("1");

        // When the flag was not stored as "1" and a user id is set, the flag is derived from
        // whether a latest photo path is found for that user.
        if (!DateeUtils.goldSubscriptionShown && !"".equals(DateeUtils.userId)) {
            DateeUtils.goldSubscriptionShown = !"".equals(DateeUtils.findLatestPhotoPath(DateeUtils.userId, context));
        }
    }

    public static void loadDeviceLocation(Context context) {
        HashMap<String, String> settings = readSettings(SettingsFile.DEVICE_LOCATION_INFO, context);
        String deviceLocationInfo = settings.containsKey("deviceLocationInfo") ? settings.get("deviceLocationInfo") : "";

        // The location is reset only when the " :: " separator is missing. With the separator but
        // fewer than three parts, nothing changes. Non-numeric parts make parseInt or parseDouble
        // throw out of this method.
        if (deviceLocationInfo.contains(" :: ")) {
            String[] deviceLocationInfoComps = deviceLocationInfo.split(" :: ");
            if (deviceLocationInfoComps.length > 2) {
                unnamed.DateeUtils.locationMode = Integer.parseInt(deviceLocationInfoComps[0]);
                unnamed.DateeUtils.latitude = Double.parseDouble(deviceLocationInfoComps[1]);
                unnamed.DateeUtils.longitude = Double.parseDouble(deviceLocationInfoComps[2]);
            }
        } else {
            DateeUtils.resetLocation();
        }
    }

    /**
     * Returns null when the file cannot be read or decoded, including when decoding runs out of
     * memory.
     */
    public static Bitmap loadBitmap(String url) {
        Bitmap result = null;
        InputStream menuPicInputStream = null;
        try {
            // Read the whole file into memory before decoding
            menuPicInputStream = new BufferedInputStream(new FileInputStream(url), 4096);

            final ByteArrayOutputStream data = new ByteArrayOutputStream();
            OutputStream bufferedData = new BufferedOutputStream(data, 4096);
            DateeUtils.copyStream(menuPicInputStream, bufferedData);
            bufferedData.flush();
            byte[] imageBytes = data.toByteArray();
            menuPicInputStream.close();
            bufferedData.close();

            try {
                result = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            } catch (OutOfMemoryError e) {
            }
        } catch (Exception e) {
        } finally {
            closeQuietly(menuPicInputStream);
        }
        return result;
    }


    public static void loadLastMessagingTimestamp(Context context) {
        HashMap<String, String> settings = readSettings(SettingsFile.LAST_MESSAGING_TIMESTAMP, context);
        String messageTimestamps = settings.containsKey("lastMessagingTimestampStr") ? settings.get("lastMessagingTimestampStr") : "";

        // Clears messageCacheMap and refills it from the file, skipping any line without exactly
        // two tab-separated parts.
        synchronized (DateeUtils.messageCacheMap) {
            DateeUtils.messageCacheMap.clear();
            String[] timestampLines = messageTimestamps.split("\n");

            for (String timestampLine : timestampLines) {
                String[] lineComponents = timestampLine.split("\t");

                if (lineComponents.length == 2) {
                    String userId = lineComponents[0];
                    String timestamp = lineComponents[1];
                    DateeUtils.messageCacheMap.put(userId, timestamp);
                }
            }
        }
    }

    public static void loadServerNotificationsTimestamp(Context context) {
        HashMap<String, String> settings = readSettings(SettingsFile.SERVER_NOTIFICATIONS_TIMESTAMP, context);
        String serverNotificationsTimestamp = settings.containsKey("serverNotificationsTimestamp") ? settings.get("serverNotificationsTimestamp") : "";
        // Stays -1 when the key is absent or its value does not parse as a long.
        DateeUtils.lastCleanupTime = -1;
        try {
            DateeUtils.lastCleanupTime = Long.parseLong(serverNotificationsTimestamp);
        } catch (Exception ex) {

        }
    }

    public static void loadLikes(Context context) {
        HashMap<String, String> settings = readSettings(SettingsFile.LIKES, context);
        String viewedUsersStr = settings.containsKey("likes") ? settings.get("likes") : "";

        synchronized (DateeUtils.viewedUsers) {
            DateeUtils.viewedUsers.clear();
            String[] users = viewedUsersStr.split("\n");

            for (String user : users) {
                String[] entries = user.split("\t");

                if (entries.length == 2) {
                    String key = entries[0];
                    String value = entries[1];
                    if (value.length() > 0 && key.length() > 0) {
                        DateeUtils.viewedUsers.put(key, value);
                    }
                }
            }
        }

    }

    public static void loadMissedNotifications(Context context) {
        // The list is cleared first, so a missing file leaves it empty.
        DateeUtils.likedUsers.clear();
        HashMap<String, String> settings = readSettings(SettingsFile.MISSED_NOTIFICATIONS, context);
        String likedUsers = settings.containsKey("missedNotifications") ? settings.get("missedNotifications") : "";

        if (likedUsers.length() > 0) {
            String[] users = likedUsers.split("\n");

            for (int i = 0; i < users.length; i++) {
                if (users[i].length() > 0) {
                    DateeUtils.likedUsers.add(users[i]);
                }
            }
        }
    }

    public static void loadNewMessages(Context context) {
        HashMap<String, String> settings = readSettings(SettingsFile.NEW_MESSAGES, context);
        String newMessages = settings.containsKey("newMessages") ? settings.get("newMessages") : "";

        // Uses the same line format and checks as loadLikes, filling matchedUsers.
        synchronized (DateeUtils.matchedUsers) {
            DateeUtils.matchedUsers.clear();
            String[] users = newMessages.split("\n");

            for (String user : users) {
                String[] entries = user.split("\t");

                if (entries.length == 2) {
                    String key = entries[0];
                    String value = entries[1];
                    if (value.length() > 0 && key.length() > 0) {
                        DateeUtils.matchedUsers.put(key, value);
                    }
                }
            }
        }
    }

    public static String loadLocalProfileInfo(Context context) {
        HashMap<String, String> settings = readSettings(SettingsFile.LOCAL_PROFILE_INFO, context);

        String localProfileInfo = settings.containsKey("localProfileInfo") ? settings.get("localProfileInfo") : "";
        // Every "gps_location" substring is removed from the stored text before it is returned.
        localProfileInfo = localProfileInfo.replaceAll("gps_location", "");

        return localProfileInfo;
    }

    public static void loadRatedProfiles(Context context) {
        // Both maps are replaced with new instances, and a missing file yields an empty map. Code
        // that kept a reference to the old instances does not see the loaded data.
        DateeUtils.lastPhotoUrls = readSettings(SettingsFile.RATED_PROFILES, context);
        DateeUtils.cachedPhotoUrls = readSettings(SettingsFile.RATED_PROFILES_BUFFER, context);
    }


    public static void loadRatingParameters(Context context) {
        HashMap<String, String> settings = readSettings(SettingsFile.RATING_PARAMETERS, context);
        // Missing keys give 0; a stored value that is not a number throws NumberFormatException to
        // the caller.
        DateeUtils.hiddenCount = settings.containsKey("startCount") ? Integer.parseInt(settings.get("startCount")) : 0;
        DateeUtils.matchCount = settings.containsKey("lastRatingType") ? Integer.parseInt(settings.get("lastRatingType")) : 0;
        DateeUtils.likeCount = settings.containsKey("lastRatingVersion") ? Integer.parseInt(settings.get("lastRatingVersion")) : 0;
        DateeUtils.lastLikeTime = settings.containsKey("lastMiliSecond") ? Long.parseLong(settings.get("lastMiliSecond")) : 0;
        DateeUtils.lastMatchTime = settings.containsKey("lastRatingTime") ? Long.parseLong(settings.get("lastRatingTime")) : 0;
        DateeUtils.imageServerFetchTime = settings.containsKey("lastPageMilliSecond") ? Long.parseLong(settings.get("lastPageMilliSecond")) : 0;
        DateeUtils.retryCount = settings.containsKey("nXPageOpenings") ? Integer.parseInt(settings.get("nXPageOpenings")) : 0;
    }

    public static void loadLocalSearchFiltering(Context context) {
        HashMap<String, String> settings = readSettings(SettingsFile.LOCAL_SEARCH_FILTERING_SETTINGS, context);
        DateeUtils.pendingText = settings.containsKey("searchFiltering") ? settings.get("searchFiltering") : "";
    }

    /**
     * Returns an empty map when the file is missing or unreadable, since every exception is
     * caught. The lock is released after the catch in either case.
     */
    public static HashMap<String, String> readSettings(SettingsFile file, Context context) {
        HashMap<String, String> settingsData = new HashMap<>();

        while (fileLocks.putIfAbsent(file, 1) != null) {
            SystemClock.sleep(10);
        }

        String filePrefix = "settingsdata.";

        StringBuilder fileData = new StringBuilder();

        FileInputStream inputStream = null;
        try {
            inputStream = context.getApplicationContext().openFileInput(filePrefix + file);

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            BufferedReader buffreader = new BufferedReader(inputStreamReader);

            String line;

            // readLine drops line breaks. Because writeSettings escaped newlines in values,
            // joining the lines rebuilds the single stored line.
            while ((line = buffreader.readLine()) != null) {
                fileData.append(line);
            }

            inputStream.close();

            String[] entries = fileData.toString().split(entrySeparator);

            for (String entry : entries) {
                String[] entryData = entry.split(fieldSeparator);
                // Entries that do not split into exactly two parts are dropped, e.g. one with an
                // empty value or one whose text contains a separator.
                if (entryData.length == 2) {
                    String key = entryData[0];
                    String value = entryData[1].replaceAll("_~EOL~_", "\n");
                    settingsData.put(key, value);
                }
            }

        } catch (Exception e) {
        } finally {
            closeQuietly(inputStream);
        }

        fileLocks.remove(file);

        return settingsData;
    }

    public static void loadTopToday(Context context) {
        HashMap<String, String> settings = readSettings(SettingsFile.TOP_TODAY, context);
        long currentTimestamp = System.currentTimeMillis() / 1000;
        // The stored seconds are bounded by 0 and now; an absent key gives 0.
        DateeUtils.lastIcebreakerFetch = settings.containsKey("topToday_latestSearchTimestamp") ? DateeUtils.parseLongClamped(settings.get("topToday_latestSearchTimestamp"), 0, 0, currentTimestamp) : 0;
    }
}
