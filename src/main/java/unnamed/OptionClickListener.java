/*
 * Options of the direct-message screen. Option 0 opens the flower screen for the user of the
 * record, with the record, so that the conversation opens once the flowers are sent. Option 1 asks
 * the front page to offer the Ultimate subscription, which lets users message without matching.
 * Either way the screen closes.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import datee.mobi.DirectMessageOptions;

public final class OptionClickListener implements View.OnClickListener {
    public final DirectMessageOptions activity;
    public final int option;

    public OptionClickListener(DirectMessageOptions activity, int option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public void onClick(View view) {
        if (option == 0) {
            DateeUtils.startSendFlowers(activity, activity.dateeRecord.split("#,#")[0], true, activity.dateeRecord);
        } else {
            LocalBroadcaster.getInstance(activity).sendBroadcast(new Intent("OfferUltimateSubscriptionForMessaging"));
        }
        activity.exitRequested = true;
        activity.finish();
    }
}
