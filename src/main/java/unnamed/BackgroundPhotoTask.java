/*
 * Hands the photo decoded from the picker (kind 1) to the brightness and face checks: it is
 * queued behind the background work and then checked on the main thread.
 */
package unnamed;

import android.graphics.Bitmap;

import app.datee.core.AsyncTaskBase;

import datee.mobi.ProfileCameraPhoto;

public final class BackgroundPhotoTask extends AsyncTaskBase {
    public final int kind;
    public final ProfileCameraPhoto activity;

    public BackgroundPhotoTask(int kind, ProfileCameraPhoto activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        return activity.resultBmp;
    }

    @Override
    public final void onPostExecute(Object bitmap) {
        activity.analyzeTakenPhoto((Bitmap) bitmap);
    }
}
