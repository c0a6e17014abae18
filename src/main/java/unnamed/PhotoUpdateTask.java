/*
 * Sends a photo saved by MessagingInterface.savePhoto to the conversation partner. It runs on the
 * UI thread: the add-photo button is disabled until the reply comes, and the image bubble's
 * container id is stored under the request id, so that the send_image_message reply can hide the
 * bubble's progress bar, recolour it and enable the button again. The file travels as
 * "imagePath=<path>" in extraStr, which the request path uploads.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import datee.mobi.MessagingInterface;
import datee.mobi.R;

public final class PhotoUpdateTask implements Runnable {
    public final MessagingInterface activity;
    public final String path;
    public final int viewId;

    public PhotoUpdateTask(MessagingInterface activity, String path, int viewId) {
        this.activity = activity;
        this.path = path;
        this.viewId = viewId;
    }

    @Override
    public void run() {
        int requestId = ++DateeUtils.requestCounter;
        activity.viewIdByKey.put("" + requestId, viewId);
        View addPhoto = activity.findViewById(R.id.addPhoto);
        if (addPhoto != null) {
            addPhoto.setEnabled(false);
        }
        Intent intent = new Intent("DateeHttpRequest");
        intent.putExtra("requestType", "send_image_message");
        intent.putExtra("paramStr", "user_id-:!:-" + MessagingInterface.currentUserId + "\ntimestamp-:!:-" + System.currentTimeMillis() / 1000L);
        intent.putExtra("extraStr", "imagePath=" + path);
        intent.putExtra("requestId", "" + requestId);
        LocalBroadcaster.getInstance(activity).sendBroadcast(intent);
    }
}
