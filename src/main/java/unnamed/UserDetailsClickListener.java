/*
 * Handles two clicks on a user-details screen by mode. Mode 0 marks the activity as closing and
 * finishes it; any other mode opens FullSizePhotoView for the shown user's image with a fade
 * transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import datee.mobi.UserDetailsInterface;
import datee.mobi.common.FullSizePhotoView;

public final class UserDetailsClickListener implements View.OnClickListener {
    public final int mode;
    public final UserDetailsInterface activity;

    public UserDetailsClickListener(UserDetailsInterface activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                UserDetailsInterface instance = this.activity;
                String currentUserId = UserDetailsInterface.userId;
                instance.closing = true;
                instance.finish();
                break;
            default:
                UserDetailsInterface details = this.activity;
                String shownUserId = UserDetailsInterface.userId;
                // The id comes from the static UserDetailsInterface.userId, shared by all
                // instances; for id 42 the argument is "user_id-:!:-42:".
                String imageURL = app.datee.core.DateeUtils.buildImageUrl("user_id-:!:-" + UserDetailsInterface.userId + ":");
                Intent intent = new Intent(details, FullSizePhotoView.class);
                // The URL travels under the extra key "imageViewURL".
                intent.putExtra("imageViewURL", imageURL);
                details.startActivity(intent);
                details.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
