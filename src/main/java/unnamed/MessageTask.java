/*
 * Records a message announced by a push as unread (kind 2): the sender goes into
 * DateeUtils.likedMap with the message time, as the check_new_messages poll records it, and the
 * map is saved, which broadcasts RecheckNewMessages. Nothing is recorded while the conversation
 * with the sender is on screen.
 */
package unnamed;

import android.content.Context;

import app.datee.core.SettingsStore;
import datee.mobi.MessagingInterface;

public final class MessageTask implements Runnable {
    public final Context context;
    public final String senderId;
    public final long timestamp;
    public final int kind;

    public MessageTask(Context context, String senderId, long timestamp, int kind) {
        this.context = context;
        this.senderId = senderId;
        this.timestamp = timestamp;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (MessagingInterface.isVisible && MessagingInterface.currentUserId.equals(senderId)) {
            return;
        }
        synchronized (DateeUtils.likedMap) {
            DateeUtils.likedMap.put(senderId, "" + timestamp);
        }
        SettingsStore.saveNewMessages(context);
    }
}
