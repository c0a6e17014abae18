/*
 * Lists subscription levels. onCreate shows the loading state, registers checkReceiver for
 * "SubscriptionCheckedWithDatee" and then broadcasts "SubscriptionsCheck". loadSubscriptions fills
 * the list from Membership.statusByLevel and switches to the list or to the empty layout.
 * showState and loadSubscriptions both repost themselves to the UI thread when called from another
 * thread, and showState cross-fades between the progress layout, the empty layout and the
 * RecyclerView.
 */
package datee.mobi.common;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import datee.mobi.R;

import java.util.ArrayList;

import unnamed.Activity2;
import unnamed.DateeBroadcastReceiver;
import unnamed.DateeUtils;
import app.datee.core.DialogResultListener;
import unnamed.LocalBroadcaster;
import unnamed.Membership;
import unnamed.MultiTypeAdapter;
import unnamed.StateRunnable;
import unnamed.FadeListener;

public class SubscriptionDetails extends Activity2 implements DialogResultListener, View.OnClickListener{
    public static final int DEFAULT_STATE = 0;
    public TextView progressText;
    public RelativeLayout progressLayout;
    public RelativeLayout noSubscriptionsLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public MultiTypeAdapter adapter;
    public boolean exitRequested = false;
    /**
     * Final, so it is cleared and refilled in place and the same list object lasts as long as the
     * activity.
     */
    public final ArrayList subscriptions = new ArrayList();
    public final DateeBroadcastReceiver checkReceiver;

    public SubscriptionDetails(){
        // Built in the constructor so the same instance is registered in onCreate and unregistered
        // in onDestroy.
        this.checkReceiver = new DateeBroadcastReceiver(24, this);
    }

    @Override
    public final void onDialogResult(String tag, boolean cancelled, CharSequence cancelable) {
        if(cancelled){
            return;
        }
        if (tag.startsWith("alert:")) {
            String[] tagComps = tag.split(":");
            int closeActivityAfterClick = -1;
            try {
                // "alert:1" parses to 1 and closes the activity. "alert:0" or another non-negative
                // number keeps it open, as does a missing or non-numeric part, which leaves -1.
                closeActivityAfterClick = Integer.parseInt(tagComps[1]);
            } catch (Exception e) {
            }

            if(closeActivityAfterClick >= 0) {
                if(closeActivityAfterClick==1) {
                    this.exitRequested = true;
                    this.finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the exit button is acted on, and other views sharing this listener are ignored.
        if (v.getId() == R.id.exit) {
            this.exitRequested = true;
            this.finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_details);
        DateeUtils.hideSystemUi(this);

        findViewById(R.id.topCutoutBlock).getLayoutParams().height = DateeUtils.unreadCount;
        findViewById(R.id.bottomCutoutBlock).getLayoutParams().height = DateeUtils.visibleCount;

        // The cutouts are sized from DateeUtils but left transparent on this screen.
        findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.bottomCutoutBlock).setBackgroundColor(Color.TRANSPARENT);

        Button exitButton = (Button) findViewById(R.id.exit);
        exitButton.setOnClickListener(this);
        exitButton.setTypeface(DateeUtils.fontFiveSolid);
        (((TextView) findViewById(R.id.noSubscriptionsLogo))).setTypeface(DateeUtils.fontFiveSolid);

        this.progressText = (TextView) findViewById(R.id.progressText);
        this.progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        this.noSubscriptionsLayout = (RelativeLayout) findViewById(R.id.noSubscriptionsLayout);
        this.recyclerView = (RecyclerView) findViewById(R.id.subscriptionListView);

        // showState needs all four views, so if the layout lacks any of them the screen finishes
        // here instead.
        if (this.progressText == null || this.progressLayout == null || this.noSubscriptionsLayout == null || this.recyclerView == null) {
            this.finish();
            return;
        }

        this.recyclerView.setHasFixedSize(false);
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.adapter = new MultiTypeAdapter(7, this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);

        // State 1 shows the progress layout with this text until the list is loaded.
        showState(1, "loading subscriptions...");

        IntentFilter filter = new IntentFilter();
        filter.addAction("SubscriptionCheckedWithDatee");
        // Registering first means the receiver is in place before the check is requested.
        LocalBroadcaster.getInstance(this).registerReceiver(this.checkReceiver, filter);

        Intent intent = new Intent("SubscriptionsCheck");
        LocalBroadcaster.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public final void onDestroy() {
        this.exitRequested = true;
        // Unregistering before super.onDestroy stops broadcasts from reaching a finished activity.
        LocalBroadcaster.getInstance(this).unregisterReceiver(this.checkReceiver);
        super.onDestroy();
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        DateeUtils.hideSystemUi(this);
    }

    /**
     * State 1 selects progressLayout, 3 selects noSubscriptionsLayout, and any other value selects
     * the RecyclerView. stateText only goes into progressText.
     */
    public final void showState(final int state, final String stateText) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread, the same arguments are reposted through StateRunnable and this
            // call returns at once.
            runOnUiThread(new StateRunnable(this, state, stateText, 4));
            return;
        }

        this.progressText.setText(stateText);

        // Determine which view is currently visible
        this.progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        this.noSubscriptionsLayout = (RelativeLayout) findViewById(R.id.noSubscriptionsLayout);
        this.recyclerView = (RecyclerView) findViewById(R.id.subscriptionListView);
        View layoutView = null;
        View lastLayoutView = this.progressLayout;
        // The progress layout takes precedence, then the empty layout; if neither is visible, the
        // RecyclerView is taken as current.
        if (lastLayoutView.getVisibility() == View.VISIBLE) {
            lastLayoutView = this.progressLayout;
        } else if (this.noSubscriptionsLayout.getVisibility() == View.VISIBLE) {
            lastLayoutView = this.noSubscriptionsLayout;
        } else {
            lastLayoutView = this.recyclerView;
        }

        // Determine which view will be next
        if (state == 1) {
            layoutView = this.progressLayout;
        } else if (state == 3) {
            layoutView = this.noSubscriptionsLayout;
        } else {
            layoutView = this.recyclerView;
        }

        // Cancel all animations
        this.progressLayout.clearAnimation();
        this.noSubscriptionsLayout.clearAnimation();
        this.recyclerView.clearAnimation();

        // Example: requesting state 3 while loading gives last = progressLayout and next =
        // noSubscriptionsLayout. The RecyclerView is hidden, the progress layout fades from 1 to 0
        // over 250 ms, and the new view starts at alpha 0 with FadeListener holding both views.
        if (layoutView != lastLayoutView && lastLayoutView != null && layoutView != null) {
            // Hide all other views
            if (this.progressLayout != lastLayoutView && this.progressLayout != layoutView) {
                this.progressLayout.setVisibility(View.GONE);
            }
            if (this.noSubscriptionsLayout != lastLayoutView && this.noSubscriptionsLayout != layoutView) {
                this.noSubscriptionsLayout.setVisibility(View.GONE);
            }
            if (this.recyclerView != lastLayoutView && this.recyclerView != layoutView) {
                this.recyclerView.setVisibility(View.GONE);
            }

            lastLayoutView.setAlpha(1);
            layoutView.setAlpha(0);

            lastLayoutView.setVisibility(View.VISIBLE);
            lastLayoutView.animate().alpha(0f).setDuration(250).setListener(new FadeListener(layoutView, lastLayoutView, 1));
        } else {
            // Hide all other views
            if (this.progressLayout != layoutView) {
                this.progressLayout.setVisibility(View.GONE);
            }
            if (this.noSubscriptionsLayout != layoutView) {
                this.noSubscriptionsLayout.setVisibility(View.GONE);
            }
            if (this.recyclerView != layoutView) {
                this.recyclerView.setVisibility(View.GONE);
            }

            if (layoutView != null) {
                layoutView.setVisibility(View.VISIBLE);
            } else if (lastLayoutView != null) {
                lastLayoutView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void loadSubscriptions(){
        // Like showState, this only does its work on the UI thread and otherwise reposts itself
        // through ReloadTask.
        if(!DateeUtils.isMainThread()) {
            runOnUiThread(new ReloadTask(this));
            return;
        }

        this.subscriptions.clear();
        // The list holds the keys of statusByLevel, so no entry appears twice.
        this.subscriptions.addAll(Membership.statusByLevel.keySet());
        // A fresh layout manager and adapter are installed on each load instead of reusing the
        // ones from onCreate.
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.adapter = new MultiTypeAdapter(7, this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();

        // A non-empty list shows the RecyclerView (state 2), and an empty one shows the
        // no-subscriptions layout (state 3).
        if(this.subscriptions.size() > 0) {
            showState(2, "");
        } else {
            showState(3, "");
        }
    }
}
