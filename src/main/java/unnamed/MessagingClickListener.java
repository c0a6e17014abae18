/*
 * Click handler for a messaging screen whose index picks one of five actions: open the user
 * details screen, show a blocking alert, start sending flowers, go back, or open the tapped image
 * at full size. Each branch works on the MessagingInterface activity passed in. The image branch
 * looks up the clicked view's id in the activity's two image maps.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import datee.mobi.MessagingInterface;
import datee.mobi.R;
import datee.mobi.UserDetailsInterface;
import datee.mobi.common.FullSizePhotoView;

import java.util.HashMap;

public final class MessagingClickListener implements View.OnClickListener {
    public final int index;
    public final MessagingInterface activity;

    public MessagingClickListener(MessagingInterface activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int index = this.index;
        MessagingInterface activity = this.activity;
        switch (index) {
            case 0:
                String androidId2 = MessagingInterface.currentUserId;
                // The keyboard is hidden before the details screen opens; the intent carries the
                // current dateeRecord and type 2.
                DateeUtils.hideKeyboardFromFocus(activity);
                Intent intent1 = new Intent(activity, UserDetailsInterface.class);
                intent1.putExtra("dateeRecord", activity.recordString);
                intent1.putExtra("type", 2);
                activity.startActivity(intent1);
                // Platform fade animations replace the default activity transition.
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return;
            case 1:
                String androidId3 = MessagingInterface.currentUserId;
                // The alert uses the blocking_user_alert layout, and the two true flags are passed
                // as given.
                BaseDialogFragment alert = HeightPickerDialog.newViewAlert("", R.layout.blocking_user_alert, true, true);
                try {
                    FragmentManagerCompat fragmentActivity = activity.getFragmentHost();
                    // A null fragment stack throws NullPointerException here; that and any show
                    // failure end in the empty catch, so no alert appears and nothing is logged.
                    fragmentActivity.getClass();
                    alert.show(new TransactionHelper(fragmentActivity), "alert:1781");
                } catch (Exception e) {
                }
                return;
            case 2:
                // Passes the shared androidId, false and an empty string as given.
                DateeUtils.startSendFlowers(activity, MessagingInterface.currentUserId, false, "");
                return;
            case 3:
                String androidId4 = MessagingInterface.currentUserId;
                activity.showGoldUpsell();
                return;
            default:
                String androidId5 = MessagingInterface.currentUserId;
                int id = view.getId();
                HashMap imageViewURL = activity.urlByViewId;
                HashMap imageViewUri = activity.uriByViewId;
                // The view is found again by id inside contentView; if nothing with that id is
                // there, findViewById returns null and the click does nothing.
                ImageView realImageView = (ImageView) activity.messageBox.findViewById(id);
                if (realImageView != null) {
                    int id2 = realImageView.getId();
                    // Either map is enough; the missing entry is put into the intent as null, so
                    // FullSizePhotoView gets at least one of the URI or the URL.
                    if (imageViewUri.containsKey(id2) || imageViewURL.containsKey(id2)) {
                        Intent intent2 = new Intent(activity, FullSizePhotoView.class);
                        intent2.putExtra("imageViewUri", (Parcelable) imageViewUri.get(Integer.valueOf(id2)));
                        intent2.putExtra("imageViewURL", (String) imageViewURL.get(Integer.valueOf(id2)));
                        activity.startActivity(intent2);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        return;
                    }
                    return;
                }
                return;
        }
    }

}
