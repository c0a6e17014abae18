/*
 * Runs MessagingInterface.savePhoto on a worker thread with the arguments it was given, since
 * savePhoto scales and writes the image only off the main thread.
 */
package unnamed;

import datee.mobi.MessagingInterface;

public final class PhotoSaveTask implements Runnable {
    public final MessagingInterface activity;
    public final Object photo;
    public final int viewId;
    public final boolean openJustSaved;

    public PhotoSaveTask(MessagingInterface activity, Object photo, int viewId, boolean openJustSaved) {
        this.activity = activity;
        this.photo = photo;
        this.viewId = viewId;
        this.openJustSaved = openJustSaved;
    }

    @Override
    public void run() {
        activity.savePhoto(viewId, photo, openJustSaved);
    }
}
