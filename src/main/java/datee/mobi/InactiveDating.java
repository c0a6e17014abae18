/*
 * Shows the inactive-profile screen with a reactivate button and a logout button, each wired to an
 * InactiveDatingClickListener by code. The activity listens for "DateeServiceResponse" broadcasts
 * from onCreate until onDestroy. onDialogResult reacts to an "alert:2" event by setting loggingOut
 * and opening the front page. loggingOut is the flag shared by event handling, onCreate and
 * onDestroy.
 */
package datee.mobi;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import unnamed.Activity2;
import app.datee.core.DialogResultListener;
import unnamed.DateeBroadcastReceiver;
import unnamed.DateeUtils;
import unnamed.InactiveDatingClickListener;
import unnamed.LocalBroadcaster;

public class InactiveDating extends Activity2 implements DialogResultListener {
    public static final int INITIAL_INDEX = 0;
    public boolean loggingOut = false;

    public RelativeLayout reactivatingProgressBlock;
    public CardView reactivateProfileCard;

    /**
     * Receiver built with code 9 and this activity; it is registered in onCreate and unregistered
     * in onDestroy.
     */
    public final DateeBroadcastReceiver responseReceiver = new DateeBroadcastReceiver(9, this);

    @Override
    public final void onDialogResult(String action, boolean withError, CharSequence logList) {
        if (!withError && action.startsWith("alert:")) {
            int alertId = -1;
            try {
                // Parses the number after "alert:"; a missing or non-numeric part leaves alertId
                // at -1. Only id 2 acts: "alert:2" logs out, while "alert:1" or "alert:x" does
                // nothing.
                alertId = Integer.parseInt(action.split(":")[1]);
            } catch (Exception ignored) {
            }
            if (alertId >= INITIAL_INDEX && alertId == 2) {
                loggingOut = true;

                DateeUtils.startFrontPage(this);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inactive_dating);

        DateeUtils.hideSystemUi(this);

        View topCutoutBlock = findViewById(R.id.topCutoutBlock);
        topCutoutBlock.getLayoutParams().height = DateeUtils.unreadCount;
        findViewById(R.id.bottomCutoutBlock).getLayoutParams().height = DateeUtils.visibleCount;

        findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.bottomCutoutBlock).setBackgroundColor(Color.TRANSPARENT);

        IntentFilter filter = new IntentFilter();
        filter.addAction("DateeServiceResponse");
        LocalBroadcaster.getInstance(this).registerReceiver(responseReceiver, filter);

        reactivatingProgressBlock = findViewById(R.id.reactivatingProgressBlock);
        reactivateProfileCard = findViewById(R.id.reactivateProfileButtonCardView);

        ((Button) findViewById(R.id.reactivateProfileButton)).setOnClickListener(
                new InactiveDatingClickListener(this, 0));
        ((Button) findViewById(R.id.logoutButton)).setOnClickListener(
                new InactiveDatingClickListener(this, 1));

        if (loggingOut) {
            return;
        }
        // Shows the reactivate card and hides the progress block, the screen's idle state.
        reactivateProfileCard.setVisibility(View.VISIBLE);
        reactivatingProgressBlock.setVisibility(View.GONE);
    }

    @Override
    public final void onDestroy() {
        // Marks the screen as leaving before the receiver is dropped.
        loggingOut = true;
        LocalBroadcaster.getInstance(this).unregisterReceiver(responseReceiver);
        super.onDestroy();
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        // Hides the system bars again after every display refresh.
        DateeUtils.hideSystemUi(this);
    }
}
