/*
 * Click listener shared by three actions, chosen by the action value: 0 opens messaging, 1 likes
 * the profile, and any other value sends flowers. Each branch does nothing while the list data is
 * disabled, and all outcomes are delivered through local broadcasts or DateeUtils calls using the
 * list's current context.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import datee.mobi.R;
import datee.mobi.TopTodayFragment;

public final class ClickHandler implements View.OnClickListener {
  public final MultiTypeAdapter holder;
  public final int action;
  public final SingleMatchViewHolder item;

  public ClickHandler(MultiTypeAdapter holder, SingleMatchViewHolder item, int action) {
    this.action = action;
    this.holder = holder;
    this.item = item;
  }

  @Override
  public final void onClick(View view) {
    String profileId;
    int i = action;
    SingleMatchViewHolder item = this.item;
    MultiTypeAdapter holder = this.holder;
    switch (i) {
      case 0:
        TopTodayFragment listData = (TopTodayFragment) holder.source;
        profileId = item.userId;
        if (!listData.destroyed) {
          // Messaging is gated in order: an unvalidated email first requests a validation check
          // and shows an alert, then a missing location requests GPS, and only then is the record
          // sent.
          if (!DateeUtils.emailValidated) {
            Intent intent = IntentFactory.create("DateeHttpRequest", "requestType", "check_email_validated");
            intent.putExtra("requestId", listData.requestId);
            LocalBroadcaster.getInstance(listData.getHostActivity()).sendBroadcast(intent);
            HeightPickerDialog dialog = HeightPickerDialog.newViewAlert("", R.layout.email_validation_alert, false, false);
            dialog.setTargetFragment(listData, DateeUtils.alertRequestCode);
            try {
              FragmentManagerCompat fragmentManager = listData.fragmentManager;
              // A missing manager throws here and the alert is skipped
              fragmentManager.getClass();
              // Any exception from showing the dialog is swallowed too, so the check broadcast may
              // go out with no alert.
              dialog.show(new TransactionHelper(fragmentManager), "alert:49");
            } catch(Exception e) { }
          } else if (!DateeUtils.hasValidLocation()) {
            Intent intent = new Intent("RequestGPSLocation");
            LocalBroadcaster.getInstance(listData.getHostActivity()).sendBroadcast(intent);
          } else {
            String recordData = listData.recordFor(profileId);
            // An empty record means nothing is broadcast.
            if (!"".equals(recordData)) {
              Intent intent = IntentFactory.create("OpenMessagingInterface", "dateeRecord", recordData);
              LocalBroadcaster.getInstance(listData.getHostActivity()).sendBroadcast(intent);
            }
          }
        } break;
      case 1:
        TopTodayFragment adapter = (TopTodayFragment) holder.source;
        if (!adapter.destroyed && !"".equals(item.userId)) {
          // markLiked returning false triggers the over-limit broadcast, but onLiked still runs in
          // both cases.
          if (!DateeUtils.markLiked(adapter.getHostActivity(), item.userId)) {
            Intent overLimitIntent = new Intent("OverLikesLimit");
            LocalBroadcaster.getInstance(adapter.getHostActivity()).sendBroadcast(overLimitIntent);
          }
          SingleMatchViewHolder.onLiked(item); break;
        } break;
      default:
        TopTodayFragment galleryData = (TopTodayFragment) holder.source;
        profileId = item.userId;
        if (!galleryData.destroyed) {
          String recordData = galleryData.recordFor(profileId);
          // Flowers need a non-empty id and record, a profile other than the current user's, and a
          // non-null context.
          if (!"".equals(profileId) && !"".equals(recordData) && !profileId.equals(DateeUtils.userId) && galleryData.getHostActivity() != null) {
            DateeUtils.startSendFlowers(galleryData.getHostActivity(), profileId, true, recordData);
          }
        } break;
    }
  }
}
