/*
 * Handles taps on one photo-feed row, with the constructor's action code choosing the kind of tap.
 * Each branch reads the row's tab-separated entry from the PhotoFeed activity's photoEntries, at
 * the position the adapter reports when the tap happens. A profile tap opens UserDetailsInterface
 * with a "#,#"-joined record. A like tap fades a heart in over the button, records the like,
 * broadcasts an add_gallery_like request and writes the raised count back into the list. Any other
 * tap opens FullSizePhotoView on a URL built from the entry.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.datee.core.SettingsStore;

import datee.mobi.PhotoFeed;
import datee.mobi.UserDetailsInterface;
import datee.mobi.common.FullSizePhotoView;

import java.util.ArrayList;
import java.util.HashMap;

public final class PhotoFeedClickListener implements View.OnClickListener {
    /**
     * Actions 0 and 1 have their own cases, and every other value falls to the full-size photo
     * branch.
     */
    public final int action;
    public final PhotoFeedAdapter adapter;

    public PhotoFeedClickListener(final PhotoFeedAdapter adapter, final int action) {
        this.action = action;
        this.adapter =  adapter;
    }


    /**
     * The position is read from the adapter on each tap, not at construction, and
     * adapter.holder.source must be a PhotoFeed or the cast throws ClassCastException.
     */
    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0: {  // Feed Profile Image click event
                final int position = this.adapter.getAdapterPosition();

                final PhotoFeed activity = (PhotoFeed) adapter.holder.source;
                final ArrayList<String> photoFeedList = activity.photoEntries;
                final HashMap<String, String> userNames = activity.userNames;

                if (position < 0 || position > photoFeedList.size() - 1) return;

                final String photoFeedEntry = photoFeedList.get(position);
                final String[] attStr = photoFeedEntry.split("\t");
                final String userId;
                final String optionalName;

                // An entry with fewer than two tab fields gives an empty userId, which makes this
                // branch do nothing.
                if (attStr.length >= 2) {
                    userId = attStr[1];
                } else {
                    userId = "";
                }
                if (userNames.containsKey(userId)) {
                    optionalName = userNames.get(userId);
                } else {
                    optionalName = "";
                }
                if (!userId.isEmpty()) {
                    // The record joins userId, "0", the cached name (or an empty string for an
                    // uncached user), an empty field, "m" and "w".
                    final String dateeRec = StringUtils.join("#,#", new String[]{
                                userId,
                                "0",
                                optionalName,
                                "",
                                "m",
                                "w"
                            });

                    final Intent userDetailsIntent = new Intent(activity, UserDetailsInterface.class);
                    userDetailsIntent.putExtra("dateeRecord", dateeRec);
                    userDetailsIntent.putExtra("type", 1);
                    activity.startActivity(userDetailsIntent);
                    activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                }
                break;
            }

            case 1: {  // Feed Like Button click event
                final int position = this.adapter.getAdapterPosition();

                final PhotoFeed activity = (PhotoFeed) adapter.holder.source;
                final ArrayList<String> photoFeedList = activity.photoEntries;

                // A negative or past-the-end position, such as 3 in a three-entry list, returns
                // silently instead of letting get throw.
                if (position < 0 || position > photoFeedList.size() - 1) return;

                final String photoFeedEntry = photoFeedList.get(position);
                final String[] attStr = photoFeedEntry.split("\t");

                final String photoId;
                final String userId;
                int likeCount;

                // Field 0 is the photo id, field 1 the owner's id and field 4 the like count; with
                // fewer than five fields the tap changes nothing.
                if (attStr.length >= 5) {
                    photoId = attStr[0];
                    userId = attStr[1];
                    likeCount = DateeUtils.parseIntClamped(0, 0, Integer.MAX_VALUE, attStr[4]);
                } else {
                    return;
                }

                // Only a view whose exact class is Button passes, so a Button subclass is ignored
                // before any side effect.
                if (!view.getClass().equals(Button.class)) return;
                final Button likeButton = (Button) view;
                // Subtracting the holder's window position gives the button's offset inside
                // mainPageHolder. A button at (300, 900) in a holder at (0, 200) gives margins of
                // 300 and 700, and the top-left alignment rules turn these into the heart's
                // position.
                final int[] likeBtnLoc = new int[2];
                likeButton.getLocationInWindow(likeBtnLoc);
                final int[] scrollViewLoc = new int[2];
                activity.mainPageHolder.getLocationInWindow(scrollViewLoc);

                final TextView animHeart = new TextView(activity);
                animHeart.setText(likeButton.getText());
                animHeart.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
                animHeart.setGravity(Gravity.CENTER);
                animHeart.setTextColor(Color.parseColor("#ff0000"));
                animHeart.setTypeface(DateeUtils.fontFiveSolid);
                final RelativeLayout.LayoutParams fbAnimLayoutParams = new RelativeLayout.LayoutParams(DateeUtils.dpToPx(60.0f), DateeUtils.dpToPx(60.0f));
                fbAnimLayoutParams.setMargins(likeBtnLoc[0] - scrollViewLoc[0], likeBtnLoc[1] - scrollViewLoc[1], 0, 0);
                fbAnimLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                fbAnimLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                animHeart.setLayoutParams(fbAnimLayoutParams);
                animHeart.setAlpha(0f);

                activity.mainPageHolder.addView(animHeart);
                animHeart.animate().alpha(1.0f).setDuration(250)
                .setListener(new AnimationEndListener(activity, likeButton, animHeart, 1));

                // The like is recorded locally by photo id before the request is even sent, and
                // nothing here waits for a reply.
                DateeUtils.likedGalleryPhotos.put(photoId, 1);
                SettingsStore.saveLikedGalleryPhotos();

                final Intent httpReqIntent = new Intent("DateeHttpRequest");
                final StringBuilder paramStrBuilder = new StringBuilder();
                paramStrBuilder.append("from_user_id=");
                paramStrBuilder.append(DateeUtils.userId);
                paramStrBuilder.append("&user_id=");
                paramStrBuilder.append(userId);
                paramStrBuilder.append("&photo_id=");
                paramStrBuilder.append(photoId);
                httpReqIntent.putExtra("requestType", "add_gallery_like");
                httpReqIntent.putExtra("paramStr", paramStrBuilder.toString());
                httpReqIntent.putExtra("requestId", activity.requestId);
                LocalBroadcaster.getInstance(activity).sendBroadcast(httpReqIntent);

                // The raised count replaces field 4, the fields are re-joined with tabs and stored
                // back, and only that row is redrawn. For example, a count of 4 is stored as "5".
                likeCount += 1;
                attStr[4] = BuilderUtils.join(likeCount, "");
                final String updatedFeedValue = StringUtils.join("\t", attStr);
                photoFeedList.set(position, updatedFeedValue);
                activity.feedAdapter.notifyItemChanged(position);
                break;
            }

            default: {  // Feed Image click event
                final int position = this.adapter.getAdapterPosition();

                final PhotoFeed activity = (PhotoFeed) adapter.holder.source;
                final ArrayList<String> photoFeedList = activity.photoEntries;

                if (position < 0 || position > photoFeedList.size() - 1) return;

                final String photoFeedEntry = photoFeedList.get(position);
                // split always returns at least one element, so attStr[0] exists; an empty entry
                // gives an empty photoId and returns.
                final String[] attStr = photoFeedEntry.split("\t");

                final String photoId = attStr[0];
                final String imgWidth = attStr.length > 1 ? attStr[1] : "";

                if (photoId.isEmpty() || imgWidth.isEmpty()) return;

                String imgUrl = "https://" + DateeUtils.getImageServer() + "/gf/";
                imgUrl += photoId + ":" + imgWidth + ".jpg";

                final Intent fullPhothoViewIntent = new Intent(activity, FullSizePhotoView.class);
                fullPhothoViewIntent.putExtra("imageViewURL", imgUrl);
                activity.startActivity(fullPhothoViewIntent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }
        }
    }
}
