/*
 * Shows a single gold subscription offer and starts its purchase. onCreate binds the views, shows
 * a progress panel, registers a local broadcast receiver and connects billing. When setup
 * succeeds, existing purchases go to SubscriptionManager and the gold product is queried;
 * handleQueryResult then fills in the title and price text and switches to the details panel.
 * Tapping the gold button launches the purchase flow for the stored activeSubscription and returns
 * to the progress panel. The "SubscriptionCheckedWithDatee" broadcast then either closes the
 * screen when DateeUtils.goldActive is set or shows the details again.
 */
package datee.mobi.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import unnamed.TransactionHelper;

import unnamed.BaseDialogFragment;
import unnamed.Activity2;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import datee.mobi.R;

import billing.BillingSetupListener;
import app.datee.core.DateeUtils;
import unnamed.HeightPickerDialog;
import app.datee.core.DialogResultListener;
import app.datee.core.SubscriptionManager;

import java.util.List;

import unnamed.LocalBroadcaster;

public class SubscriptionManagement extends Activity2 implements DialogResultListener, View.OnClickListener {
    /**
     * IN_PROGRESS fades in the progress overlay with a status text; FINAL fades it out to reveal
     * the subscription details block.
     */
    enum State {
        IN_PROGRESS,
        FINAL
    }

    TextView titleText;
    TextView subscriptionDetailsText;
    RelativeLayout subscriptionDetailsBlock;
    TextView progressText;
    RelativeLayout progressLayout;
    private boolean finishing = false;
    /**
     * minLevel and description are overwritten from intent extras in onCreate, and these defaults
     * remain when the extras are absent.
     */
    String minLevel = "none";
    String description = "";
    boolean actionStarted = false;

    /**
     * Set by handleQueryResult when the query returns the gold product. While it is null,
     * validateSubscription returns at once, so the gold button does nothing until the query has
     * matched.
     */
    ProductDetails activeSubscription = null;

    boolean loaded = false;
    /**
     * Registered in onCreate and unregistered in onDestroy through LocalBroadcaster, so broadcasts
     * arrive only while the activity exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Once the screen is closing, late broadcasts must not restart the panel animations on
            // an activity that is going away.
            if (SubscriptionManagement.this.finishing)
                return;

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals("SubscriptionCheckedWithDatee")) {

                // A confirmed gold subscription closes the screen; otherwise the details panel
                // comes back so the user can try the purchase again.
                if ( DateeUtils.goldActive ) {
                    SubscriptionManagement.this.finish();
                } else {
                    SubscriptionManagement.this.setState(State.FINAL, "");
                }
            }
        }
    };

    /**
     * Uses id 1, which onDialogResult maps to closing the screen on confirmation, so each alert
     * shown this way ends the screen once the user accepts it.
     */
    private void showAlert(String message) {
        this.showDialog(1, "", message, true, false);
    }

    private void showDialog(int id, String title, String message, boolean noCancel, boolean okCancel) {
        BaseDialogFragment alert = HeightPickerDialog.newMessageAlert(title, message, noCancel, okCancel);
        // The tag "alert:" + id is what onDialogResult parses back into the id; if show throws,
        // the exception is swallowed and no alert appears.
        try {
            alert.show(new TransactionHelper(this.getFragmentHost()), "alert:" + id);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a query for one product, DateeUtils.goldProductId, with type "subs"; the results
     * arrive asynchronously in handleQueryResult.
     */
    private void querySubscriptions() {
        x7.c_2 productList = x7.c_2.y(
                QueryProductDetailsParams.Product.a()
                        .b(DateeUtils.goldProductId)
                        .c("subs")
                        .a());

        QueryProductDetailsParams querySubscriptionsParams = QueryProductDetailsParams.a()
                .b(productList)
                .a();
        DateeUtils.billingPurchase.d(querySubscriptionsParams,
                (billingResult, productDetailsList) -> {
                    handleQueryResult(billingResult, productDetailsList);
                });
    }

    /**
     * Accepts only result codes 0 and 7 and scans the returned list for the entry matching
     * DateeUtils.goldProductId, keeping the last match in activeSubscription.
     */
    private void handleQueryResult(BillingResult billingResult, List productDetailsList) {
        boolean loaded = false;
        // 7: item already owned, 0: OK
        if (billingResult.b() == 7
                || billingResult.b() == 0) {

            for (int i = 0; i < productDetailsList.size(); i++) {
                ProductDetails subscription = (ProductDetails) productDetailsList.get(i);
                if (subscription.c().equals(DateeUtils.goldProductId)) {
                    activeSubscription = subscription;
                    // The price comes from the first offer's first pricing phase and replaces
                    // PRICE in goldDescription; for example "Gold for PRICE a month" with "$4.99"
                    // becomes "Gold for $4.99 a month".
                    String price = ((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) activeSubscription.e().get(0)).b().a().get(0)).a();
                    String details = DateeUtils.goldDescription.replace("PRICE", price);
                    this.subscriptionDetailsText.setText(details);
                    this.titleText.setText(DateeUtils.goldTitle);
                    loaded = true;

                }
            }
        }
        // If no entry matched or the code was anything else, the screen stays in progress with
        // "checking subscriptions..." and no alert is shown.
        if (loaded) {
            setState(State.FINAL, "");
        }
    }

    /**
     * Launches the purchase flow with the stored product and the token of its first offer, and is
     * called from the gold button's click listener.
     */
    private void validateSubscription() {
        if (this.finishing)
            return;

        if (this.activeSubscription == null)
            return;

        String offerToken = ((ProductDetails.SubscriptionOfferDetails) activeSubscription.e().get(0)).a();
        x7.c_2 productDetailsParamsList = x7.c_2.y(
                BillingFlowParams.ProductDetailsParams.a()
                        .c(this.activeSubscription)
                        .b(offerToken)
                        .a()
        );
        BillingFlowParams billingFlowParams = BillingFlowParams.a().b(productDetailsParamsList).a();
        BillingResult result = DateeUtils.billingPurchase.b(this, billingFlowParams);
        // A nonzero launch result shows alert 1, which closes the screen when confirmed; on
        // success the progress panel stays up until the receiver gets its broadcast.
        if (result.b() != 0) {
            this.showAlert("Unable to process In-App transactions. Please check your Internet connection and try again.");
            return;
        }

        this.setState(State.IN_PROGRESS, "validating subscription...");

    }

    /**
     * Fades the progress layout from full opacity to 0 over 250 ms. When the fade ends, it shows
     * the details block, hides the progress layout and resets its alpha to 1.
     */
    private void showDetailsPanel()
    {
        // Both views are needed by the animation listener, so the method does nothing if either is
        // missing.
        if (this.progressLayout == null || this.subscriptionDetailsBlock == null)
            return;

        this.progressLayout.setAlpha(1);
        this.progressLayout.setVisibility(View.VISIBLE);
        this.progressLayout.animate().alpha(0).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                SubscriptionManagement.this.subscriptionDetailsBlock.setVisibility(View.VISIBLE);
                SubscriptionManagement.this.progressLayout.setVisibility(View.GONE);
                SubscriptionManagement.this.progressLayout.setAlpha(1);
            }
        });
    }
    /**
     * Billing callbacks and the receiver may call this off the main thread, so it re-posts itself
     * to the UI thread before touching views. The text is set in both states, and FINAL passes ""
     * to clear it.
     */
    private void setState(final State state, final String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SubscriptionManagement.this.setState(state, text);
                }
            });
        } else {
            this.progressText.setText(text);
            if ( state == State.IN_PROGRESS ) {
                this.showProgressPanel();
            } else {
                this.showDetailsPanel();
            }
        }
    }

    /**
     * Mirrors showDetailsPanel: fades the progress layout from 0 to 1 over 250 ms, then hides the
     * details block.
     */
    private void showProgressPanel()
    {
        if (this.progressLayout == null || this.subscriptionDetailsBlock == null)
            return;

        this.progressLayout.setAlpha(0);
        this.progressLayout.setVisibility(View.VISIBLE);
        this.progressLayout.animate().alpha(1).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                SubscriptionManagement.this.progressLayout.setAlpha(1);
                SubscriptionManagement.this.progressLayout.setVisibility(View.VISIBLE);
                SubscriptionManagement.this.subscriptionDetailsBlock.setVisibility(View.GONE);
            }
        });
    }

    private void connectBilling() {
        // Shares DateeUtils.promoShown with other screens. While another connection is in
        // progress, this method polls again every 250 ms.
        if (!DateeUtils.promoShown) {
            DateeUtils.promoShown = true;
            // The flag is cleared in both callbacks so that screens polling in the else branch can
            // start their own connection.
            DateeUtils.billingPurchase.g(new BillingSetupListener() {
                @Override
                public void onSetupFinished(BillingResult billingResult) {
                    DateeUtils.promoShown = false;
                    if (billingResult.b() == 0) {
                        // On successful setup, the list from the "subs" callback goes to
                        // SubscriptionManager.handlePurchases before the product query starts, so
                        // owned purchases are processed first.
                        DateeUtils.billingPurchase.e("subs", new r2.f_2() {
                            @Override
                            public void a(BillingResult billingResult, List list) {
                                SubscriptionManager.handlePurchases(list);
                                SubscriptionManagement.this.querySubscriptions();
                            }
                        });
                    } else {
                        SubscriptionManagement.this.showAlert("Unable to process In-App transactions. Please check your Internet connection and try again.");
                    }
                }

                @Override
                public void onDisconnected() {
                    DateeUtils.promoShown = false;
                    SubscriptionManagement.this.showAlert("Connection to Google Play has failed. Please check your Internet connection and try again.");
                }
            });

        } else {
            // Retries on the main looper with no limit until the shared flag is cleared.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    SubscriptionManagement.this.connectBilling();
                }
            }, 250);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        DateeUtils.hideSystemUi(this);
    }

    @Override
    public void onDialogResult(String id, boolean cancelled, CharSequence value) {
        // Parses the number after "alert:"; for example "alert:1" gives 1 and closes the screen.
        // An unparseable id leaves -1 and is ignored, and so are cancelled dialogs.
        if (!cancelled && id.startsWith("alert:")) {
            int alertId = -1;
            try {
                alertId = Integer.parseInt(id.split(":")[1]);
            } catch (Exception e) {
            }

            if (alertId >= 0) {
                switch (alertId) {
                    case 1:
                        // finishing is set before finish so the receiver and validateSubscription
                        // ignore any calls still pending.
                        this.finishing = true;
                        this.finish();
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if ( id == R.id.exit) {
            this.finishing = true;
            this.finish();
        }
    }

    /**
     * Views are bound before the first setState so that the panel animations have targets. The
     * receiver is registered before connectBilling so that the confirmation broadcast cannot
     * arrive unheard.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.subscription_management);

        DateeUtils.hideSystemUi(this);

        // Sizes the top and bottom cutout spacers from DateeUtils values. Color 0 makes both spacers
        // fully transparent.
        findViewById(R.id.topCutoutBlock).getLayoutParams().height = unnamed.DateeUtils.unreadCount;
        findViewById(R.id.bottomCutoutBlock).getLayoutParams().height = unnamed.DateeUtils.visibleCount;

        findViewById(R.id.topCutoutBlock).setBackgroundColor(0);
        findViewById(R.id.bottomCutoutBlock).setBackgroundColor(0);

        ((TextView)this.findViewById(R.id.crownSymbol)).setTypeface(DateeUtils.fontFiveSolid);
        Button exitButton = (Button)this.findViewById(R.id.exit);
        exitButton.setOnClickListener(this);
        exitButton.setTypeface(DateeUtils.fontFiveSolid);

        this.subscriptionDetailsBlock = (RelativeLayout)this.findViewById(R.id.subscriptionDetailsBLock);
        this.subscriptionDetailsText = (TextView)this.findViewById(R.id.subscriptionDetails);
        this.titleText = (TextView)this.findViewById(R.id.subscriptionTitle);

        this.progressLayout = (RelativeLayout)this.findViewById(R.id.progressLayout);
        this.progressText = (TextView)this.findViewById(R.id.progressText);

        this.setState(State.IN_PROGRESS, "checking subscriptions...");

        ((Button)this.findViewById(R.id.btnGoldSubscription)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubscriptionManagement.this.validateSubscription();
            }
        });

        // Extras are optional; a missing bundle or a missing key keeps the field defaults.
        Bundle params = this.getIntent().getExtras();

        if (params != null) {
            if (params.getString("min_level") != null) {
                this.minLevel = params.getString("min_level");
            }

            if (params.getString("description") != null) {
                this.description = params.getString("description");
            }
        }

        // The layout's own top description text stays unless a non-empty description was passed.
        if (! "".equals(this.description)) {
            ((TextView)findViewById(R.id.topDescription)).setText(this.description);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("SubscriptionCheckedWithDatee");

        LocalBroadcaster.getInstance(this).registerReceiver(receiver, filter);

        // The billing client lives in DateeUtils and is shared, so it is created only when no
        // other screen has done so.
        if (DateeUtils.billingPurchase == null) {
            SubscriptionManager.initBillingClient(this);
        }
        this.connectBilling();
    }

    @Override
    protected void onDestroy() {
        // finishing is raised before unregistering, so any callback that still arrives from
        // billing or the receiver sees the screen as closing.
        this.finishing = true;
        LocalBroadcaster.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
