/*
 * Runs one of three notification jobs chosen by mode, working on static lists and maps in
 * DateeUtils and on files in SettingsStore. Mode 1 reloads the saved missed-notification lines and
 * the saved server timestamp, then posts a mode 0 task with the same payload to the page's UI
 * thread, so mode 0 runs on freshly loaded state. Mode 0 prunes old entries, parses the
 * tab-separated payload lines into likedMap and recentLikes, and writes recentLikes back under the
 * key mode 1 reads. Any other mode parses type::value lines about likes and matches and stamps
 * likesTimestamp.
 */
package unnamed;

import android.content.Context;

import app.datee.core.SettingsStore;
import app.datee.core.SettingsStore.SettingsFile;

import datee.mobi.FrontPage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class NotificationTask implements Runnable {
    /**
     * 0 processes a payload, 1 reloads saved state first, and any other value handles likes data.
     */
    public final int mode;
    public final FrontPage page;
    public final String payload;

    public NotificationTask(FrontPage page, String payload, int mode) {
        this.mode = mode;
        this.page = page;
        this.payload = payload;
    }

    @Override
    public final void run() {
        String[] msg;
        long ts;
        switch (this.mode) {
            case 0:
                // Keep only stored notifications shown within the last fifteen minutes.
                for (int i = DateeUtils.recentLikes.size() - 1; i >= 0; i--) {
                    String[] fields = ((String) DateeUtils.recentLikes.get(i)).split("[ \t]");
                    if (fields.length == 4) {
                        String shownAt = fields[3];
                        if (shownAt.length() != 0) {
                            long shown = -1L;
                            try {
                                shown = Long.parseLong(shownAt);
                            } catch (Exception e) {
                            }
                            long now = System.currentTimeMillis() / 1000L;
                            if (shown >= 1L && now - shown <= 900L) {
                                continue;
                            }
                        }
                    }
                    DateeUtils.recentLikes.remove(i);
                }

                msg = this.payload.split("\n");
                HashMap likedMap = DateeUtils.likedMap;
                // likedMap is cleared and refilled under its own lock, so it reflects only this
                // payload's notif lines.
                synchronized (likedMap) {
                    likedMap.clear();
                }

                for (String line : msg) {
                    String[] parts = line.split("\t");
                    // Only notif lines with exactly three fields reach likedMap; for example,
                    // notif, abc, 1200 maps abc to "1200", and an unparsable time is stored as
                    // "0".
                    if (parts.length == 3 && parts[0].equals("notif")) {
                        String key = parts[1];
                        long time;
                        try {
                            time = Long.parseLong(parts[2]);
                        } catch (Exception e) {
                            time = 0L;
                        }

                        HashMap notifications = DateeUtils.likedMap;
                        synchronized (notifications) {
                            notifications.put(key, time + "");
                        }
                    }

                    // Any line with at least three fields counts as newer when its third field
                    // exceeds the serverTimestamp loaded by mode 1. With that at 1000, a line
                    // stamped 1200 is appended with a trailing -1 field and 1200 is saved.
                    // serverTimestamp itself is not raised here, so each newer line saves its own
                    // value in payload order.
                    if (parts.length >= 3) {
                        try {
                            ts = Long.parseLong(parts[2]);
                        } catch (Exception e) {
                            ts = 0L;
                        }

                        if (ts > DateeUtils.serverTimestamp) {
                            DateeUtils.recentLikes.add(line + "\t-1");
                            if (-1L >= ts) {
                                ts = -1L;
                            }
                        } else {
                            ts = -1L;
                        }

                        if (ts > 0L) {
                            SettingsStore.saveServerNotificationsTimestamp(this.page, ts);
                        }
                    }
                }

                SettingsStore.saveNewMessages(this.page);
                HashMap<String, String> missed = new HashMap<>();
                // The lines are joined with newlines under missedNotifications, the same key mode
                // 1 splits back into lines.
                missed.put("missedNotifications", StringUtils.join("\n", DateeUtils.recentLikes));
                SettingsStore.writeSettings(SettingsFile.MISSED_NOTIFICATIONS, missed, this.page);
                break;
            case 1:
                FrontPage page = this.page;
                Context appContext = SettingsStore.appContext;
                // Clearing first makes the reload replace the list rather than append to it; empty
                // lines are skipped.
                DateeUtils.recentLikes.clear();
                HashMap loaded = SettingsStore.readSettings(SettingsFile.MISSED_NOTIFICATIONS, page);
                String raw = loaded.containsKey("missedNotifications") ? (String) loaded.get("missedNotifications") : "";
                if (raw.length() > 0) {
                    String[] s = raw.split("\n");

                    for (int i = 0; i < s.length; ++i) {
                        if (s[i].length() > 0) {
                            DateeUtils.recentLikes.add(s[i]);
                        }
                    }
                }

                HashMap timestamps = SettingsStore.readSettings(SettingsFile.SERVER_NOTIFICATIONS_TIMESTAMP, page);
                String timestamp = "";
                if (timestamps.containsKey("serverNotificationsTimestamp")) {
                    timestamp = (String) timestamps.get("serverNotificationsTimestamp");
                }

                // A missing or unparsable saved value leaves -1, so any payload timestamp of 0 or
                // more then counts as newer in mode 0.
                DateeUtils.serverTimestamp = -1L;

                try {
                    DateeUtils.serverTimestamp = Long.parseLong(timestamp);
                } catch (Exception e) {
                }

                page.runOnUiThread(new NotificationTask(page, this.payload, 0));
                break;
            default:
                FrontPage p = this.page;
                String m = this.payload;
                // A payload without likes:: resets both timestamps to 0 and changes nothing else.
                if (!m.contains("likes::")) {
                    DateeUtils.likesTimestamp = 0L;
                    DateeUtils.likesRefreshTimestamp = 0L;
                } else {
                    msg = m.split("\n");

                    for (String line : msg) {
                        if (line.contains("::")) {
                            String type = line.split("::")[0];
                            // value is the line without its leading type:: prefix.
                            String value = line.replaceFirst("^" + type + "::", "");
                            if ("latest_likes".equals(type)) {
                                // Starts from the queued entries and keeps the earliest timestamp
                                // for each name. For example, with ann at 500 queued, the value
                                // ::ann_400::bob_600:: has its outer colons trimmed, lowers ann to
                                // 400 if t comes out as 400, adds bob, and sets added. Parts that
                                // do not split on _ into exactly two pieces are skipped, as are
                                // empty names and t of 0 or less.
                                Map<String, Long> existing = new HashMap<>();
                                Iterator iterator = DateeUtils.recentLikesQueue.iterator();

                                while (iterator.hasNext()) {
                                    TimedEntry entry = (TimedEntry) iterator.next();
                                    existing.put(entry.id, entry.timestamp);
                                }

                                String[] s = StringUtils.trimChars(value, ":").split("::");
                                long now = System.currentTimeMillis() / 1000L;
                                boolean added = false;

                                for (String part : s) {
                                    String[] pair = part.split("_");
                                    if (pair.length == 2) {
                                        String name = pair[0];
                                        long t = DateeUtils.parseLongClamped(pair[1], 0L, 0L, now);
                                        if (!"".equals(name) && t > 0L) {
                                            if (existing.containsKey(name)) {
                                                if (existing.get(name) > t) {
                                                    existing.put(name, t);
                                                    added = true;
                                                }
                                            } else {
                                                existing.put(name, t);
                                                added = true;
                                            }
                                        }
                                    }
                                }

                                // The queue is rebuilt and saved only when the merge changed
                                // something.
                                if (added) {
                                    List<String> sorted = new ArrayList<>();
                                    sorted.addAll(existing.keySet());
                                    sorted.sort(Comparator.comparing(new ValueMapper(existing, 0)));
                                    LimitedQueue target = DateeUtils.recentLikesQueue;
                                    target.clear();
                                    int oldMax = target.maxSize;
                                    // Temporarily widen the queue so every sorted entry fits.
                                    if (sorted.size() > 0) {
                                        target.maxSize = sorted.size();
                                        while (target.size() > target.maxSize) {
                                            target.remove();
                                        }
                                    }

                                    for (String key : sorted) {
                                        DateeUtils.recentLikesQueue.add(new TimedEntry(key, existing.get(key)));
                                    }

                                    target = DateeUtils.recentLikesQueue;
                                    // Restoring the old limit and removing until the size fits
                                    // trims the rebuilt queue back down.
                                    target.maxSize = oldMax;
                                    while (target.size() > target.maxSize) {
                                        target.remove();
                                    }

                                    SettingsStore.saveLatestLikes();
                                }
                            } else if ("likes".equals(type)) {
                                // Only the likes map is saved here; likes_reverse and matches are
                                // loaded with true and are not saved in this method.
                                FrontPage.loadTimestamps(DateeUtils.likesMap, value, false);
                                SettingsStore.saveLikes(p);
                            } else if ("likes_reverse".equals(type)) {
                                FrontPage.loadTimestamps(DateeUtils.pendingReverseLikes, value, true);
                            } else if ("matches".equals(type)) {
                                FrontPage.loadTimestamps(DateeUtils.matchTimestamps, value, true);
                            }
                        }
                    }

                    // Stamped in whole seconds, and only after a payload with likes data.
                    DateeUtils.likesTimestamp = System.currentTimeMillis() / 1000L;
                    DateeUtils.likesRefreshTimestamp = 0L;
                }
        }
    }
}
