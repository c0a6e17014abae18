/*
 * The photo taken on the camera screen (kind 15): its bitmap goes to the brightness and face
 * checks on the main thread; a failed capture returns to the camera.
 */
package unnamed;

import android.graphics.Bitmap;

import datee.mobi.ProfileCameraPhoto;

public final class PhotoCapturedCallback extends PhotoCapture.OnImageCapturedCallback {
    public final int kind;
    public final ProfileCameraPhoto activity;

    public PhotoCapturedCallback(int kind, ProfileCameraPhoto activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCaptureSuccess(CameraFrame image) {
        Bitmap bitmap = image.toBitmap();
        image.close();
        activity.runOnUiThread(() -> activity.analyzeTakenPhoto(bitmap));
    }

    @Override
    public final void onError(Exception exception) {
        activity.runOnUiThread(activity::showCamera);
    }
}
