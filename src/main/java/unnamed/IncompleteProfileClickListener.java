/*
 * Taps on the onboarding screen: 0 the resend button, which asks the server to mail the
 * validation link again and restarts the 60 s countdown; 1 an option chip, which flips its
 * selection (single-choice groups clear the others).
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import datee.mobi.IncompleteProfile;

public final class IncompleteProfileClickListener implements View.OnClickListener {
    public final IncompleteProfile activity;
    public final int kind;

    public IncompleteProfileClickListener(IncompleteProfile activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 0) {
            Intent intent = IntentFactory.create("DateeHttpRequest", "requestType", "resend_validation_email");
            intent.putExtra("requestId", "" + ++DateeUtils.requestCounter);
            LocalBroadcaster.getInstance(activity).sendBroadcast(intent);
            DateeUtils.lastSyncTime = System.currentTimeMillis() / 1000;
            activity.updateEmailButtons();
            return;
        }
        // Chip wrapper ids are group * 1000 + option * 10: 2030 is group 2, option 3.
        int option = (view.getId() % 1000) / 10;
        int group = view.getId() / 1000;
        activity.setOptionSelected(group, option, !activity.isOptionSelected(group, option), true);
        activity.dirty = true;
        activity.detailsDirty = true;
    }
}
