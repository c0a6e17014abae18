/*
 * Finishes the load of the member's own photo on the profile screen (kind 7): the spinner goes
 * away and the photo is shown, or, when the load fails, the add-photo state comes back.
 */
package unnamed;

import datee.mobi.common.MyProfile;

public final class ImageLoadListener implements ResultCallback {
    public final int kind;
    public final MyProfile profile;

    public ImageLoadListener(int kind, MyProfile profile) {
        this.kind = kind;
        this.profile = profile;
    }

    @Override
    public final void onSuccess(Object drawable) {
        profile.showPhotoLoading(false);
        profile.setPhotoVisible(true);
    }

    @Override
    public final void onCancelled() {
        profile.showPhotoLoading(false);
        profile.setPhotoVisible(false);
    }
}
