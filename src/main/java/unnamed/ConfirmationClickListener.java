/*
 * Buttons under a taken or chosen photo: 0 (retake/reselect) goes back to the camera or the
 * picker, 1 (use) returns the photo.
 */
package unnamed;

import android.view.View;

import datee.mobi.ProfileCameraPhoto;

public final class ConfirmationClickListener implements View.OnClickListener {
    public final ProfileCameraPhoto activity;
    public final int kind;

    public ConfirmationClickListener(ProfileCameraPhoto activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 1) {
            activity.returnSelectedPhoto(DateeUtils.placeholderBitmap);
            return;
        }
        activity.takenPhotoConfirmationOverlay.setVisibility(View.GONE);
        if (activity.cameraMode) {
            activity.showCamera();
        } else {
            activity.openGallery();
        }
    }
}
