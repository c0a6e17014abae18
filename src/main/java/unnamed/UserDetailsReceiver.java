/*
 * Receivers of the user-details screen. Kind 0 takes the full_userinfo reply to the screen's own
 * request (requested_by=details_view, same requestId): the line of the shown user, when it has at
 * least seven "#,#" fields, becomes userRecord and marks the details loaded, and its
 * "verified:~:locked:~:lat:~:lon" field sets photoVerified. Any such reply marks the data ready,
 * so that populateDetails, which polls until then, draws the screen. Kind 1 hears configuration
 * changes and hides the system bars again.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import datee.mobi.UserDetailsInterface;

public final class UserDetailsReceiver extends BroadcastReceiver {
    public final UserDetailsInterface activity;
    public final int kind;

    public UserDetailsReceiver(UserDetailsInterface activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind == 1) {
            DateeUtils.hideSystemUi(activity);
            return;
        }
        String responseType = intent.getStringExtra("dateeResponseType");
        String response = intent.getStringExtra("dateeResponseStr");
        if (!"full_userinfo".equals(responseType) || response == null || !response.contains("requested_by=details_view")
                || !("" + activity.requestId).equals(intent.getStringExtra("requestId"))) {
            return;
        }
        for (String line : response.split("\n")) {
            String[] fields = line.replace("full_userinfo:", "").split("#,#");
            if (line.startsWith("full_userinfo:") && fields.length >= 7 && fields[0].equals(UserDetailsInterface.userId)) {
                activity.userRecord = fields;
                for (String field : fields) {
                    String[] parts = field.split(":~:");
                    if (parts.length == 4) {
                        activity.photoVerified = "1".equals(parts[0]);
                    }
                }
                activity.detailsLoaded = true;
            }
        }
        activity.dataReady = true;
    }
}
