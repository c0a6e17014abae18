/*
 * Sends a saved profile to the server on the main thread: with the profile text, the fields
 * (save_profile_info); with only a path, the photo file (save_profile_photo).
 */
package unnamed;

import datee.mobi.common.MyProfile;

public final class ProfileUiUpdate implements Runnable {
    public final MyProfile profile;
    public final String value;

    public ProfileUiUpdate(MyProfile profile, String profileInfo) {
        this.profile = profile;
        this.value = profileInfo;
    }

    public ProfileUiUpdate(String photoPath) {
        this.profile = null;
        this.value = photoPath;
    }

    @Override
    public final void run() {
        if (profile != null) {
            DateeUtils.uploadProfileInfo(value);
        } else {
            DateeUtils.uploadProfilePhoto(value);
        }
    }
}
