/*
 * Work of a conversation screen, chosen by mode. Mode 0 runs on the scroll view's queue and scrolls
 * the message list to its end. The other modes run on their own thread (2 when the screen opens, 1
 * when it closes, 3 when a message arrives while it is open) and mark the conversation as read:
 * the partner's entry leaves DateeUtils.likedMap, the per-user list of unread conversations, and
 * the map is saved, which also broadcasts RecheckNewMessages.
 */
package unnamed;

import android.view.View;

import app.datee.core.SettingsStore;
import datee.mobi.MessagingInterface;

public final class MessagingTask implements Runnable {
    public final MessagingInterface activity;
    public final int mode;

    public MessagingTask(MessagingInterface activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            activity.messageScroll.fullScroll(View.FOCUS_DOWN);
            return;
        }
        synchronized (DateeUtils.likedMap) {
            DateeUtils.likedMap.remove(MessagingInterface.currentUserId);
        }
        SettingsStore.saveNewMessages(activity);
    }
}
