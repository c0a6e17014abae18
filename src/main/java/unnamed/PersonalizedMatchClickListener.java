/*
 * The buttons of a Chatting Now card, by code: 0 opens the user's details, 1 opens messaging
 * (once the email is validated and a location is known), 2 likes the user, 3 sends flowers. The
 * user is read from the card when tapped; the record is the page's cached summary of that user.
 * The Likes You and Popular Today cards use the same actions.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import datee.mobi.R;
import datee.mobi.UserDetailsInterface;

public final class PersonalizedMatchClickListener implements View.OnClickListener {
    public final MultiTypeAdapter adapter;
    public final MatchViewHolder2 holder;
    public final int code;

    public PersonalizedMatchClickListener(MultiTypeAdapter adapter, MatchViewHolder2 holder, int code) {
        this.adapter = adapter;
        this.holder = holder;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        CurrentlyOnlineFragment page = (CurrentlyOnlineFragment) this.adapter.source;
        String userId = this.holder.userId;
        String record = page.getCachedSummary(userId);
        switch (this.code) {
            case 0:
                openDetails(page, record);
                break;
            case 1:
                openMessaging(page, page.requestId, record);
                break;
            case 2:
                like(page.getHostActivity(), userId);
                break;
            default:
                sendFlowers(page.getActivity(), userId, record);
        }
    }

    /**
     * Opens the user details screen with a record of six "#,#" fields.
     */
    public static void openDetails(BaseFragment page, String record) {
        if (!"".equals(record) && page.getActivity() != null) {
            Intent intent = new Intent(page.getActivity(), UserDetailsInterface.class);
            intent.putExtra("dateeRecord", record);
            intent.putExtra("type", "1");
            page.startActivity(intent);
            page.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Messaging needs a validated email (else the check is asked for and alert 49 shown, whose
     * answer the page handles) and a location (else one is asked for).
     */
    public static void openMessaging(BaseFragment page, String requestId, String record) {
        if (!DateeUtils.emailValidated) {
            Intent intent = IntentFactory.create("DateeHttpRequest", "requestType", "check_email_validated");
            intent.putExtra("requestId", requestId);
            LocalBroadcaster.getInstance(page.getActivity()).sendBroadcast(intent);
            HeightPickerDialog dialog = HeightPickerDialog.newViewAlert("", R.layout.email_validation_alert, false, false);
            dialog.setTargetFragment(page, DateeUtils.alertRequestCode);
            try {
                dialog.show(new TransactionHelper(page.fragmentManager), "alert:49");
            } catch (Exception ignored) {
            }
        } else if (!DateeUtils.hasValidLocation()) {
            LocalBroadcaster.getInstance(page.getActivity()).sendBroadcast(new Intent("RequestGPSLocation"));
        } else if (!"".equals(record)) {
            LocalBroadcaster.getInstance(page.getActivity()).sendBroadcast(IntentFactory.create("OpenMessagingInterface", "dateeRecord", record));
        }
    }

    /**
     * Records a like; past the day's limit the limit broadcast goes out instead.
     */
    public static void like(Activity2 activity, String userId) {
        if (!"".equals(userId) && !DateeUtils.markLiked(activity, userId)) {
            LocalBroadcaster.getInstance(activity).sendBroadcast(new Intent("OverLikesLimit"));
        }
    }

    /**
     * Opens the flowers screen for another user with a known record.
     */
    public static void sendFlowers(Activity activity, String userId, String record) {
        if (activity != null && !"".equals(userId) && !"".equals(record) && !userId.equals(DateeUtils.userId)) {
            DateeUtils.startSendFlowers(activity, userId, true, record);
        }
    }
}
