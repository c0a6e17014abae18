/*
 * Buttons of the paused-dating screen: 0 asks the server to reactivate dating (the reply comes to
 * the screen's receiver; after 30 s without it the button comes back), 1 logs out.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import datee.mobi.InactiveDating;

public final class InactiveDatingClickListener implements View.OnClickListener {
    public final InactiveDating activity;
    public final int kind;

    public InactiveDatingClickListener(InactiveDating activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            activity.loggingOut = true;
            DateeUtils.clearSession(activity);
            return;
        }
        activity.reactivateProfileCard.setVisibility(View.GONE);
        activity.reactivatingProgressBlock.setVisibility(View.VISIBLE);
        Intent intent = IntentFactory.create("DateeHttpRequest", "requestType", "activate_dating");
        intent.putExtra("paramStr", "user_id-:!:-" + DateeUtils.userId);
        intent.putExtra("requestId", "" + (++DateeUtils.requestCounter));
        LocalBroadcaster.getInstance(activity).sendBroadcast(intent);
        new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(13, activity), 30000L);
    }
}
