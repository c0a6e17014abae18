/*
 * Runs a screen for buying a flower bouquet for another user through in-app billing. onCreate
 * needs a non-empty other_user_id extra. It wires the close button and the three bouquet buttons,
 * registers resultReceiver for the billing and flower broadcasts, and calls queryProducts.
 * queryProducts asks the shared DateeUtils.sessionRef for details of Membership.inappProductIds
 * once the session is connected and not busy. purchaseBouquet looks up the cached details for the
 * chosen bouquet, shows the loading overlay and launches the purchase. The closing flag stops
 * further queries once the screen is going away.
 */
package datee.mobi;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.BouquetSize;
import unnamed.ProductList;
import unnamed.BillingCallback;
import unnamed.QueryTimeoutTask;
import unnamed.BaseDialogFragment;
import unnamed.UpdateOptions;
import unnamed.ProductInfo;
import unnamed.DateeUtils;
import unnamed.ProductQueryBuilder;
import unnamed.BillingSession;
import unnamed.Membership;
import unnamed.ResultCodes;
import unnamed.ProductParams;
import unnamed.FadeListener;
import unnamed.FragmentManagerCompat;
import unnamed.DateeBroadcastReceiver;
import unnamed.ProductQueryParams;
import unnamed.ProductQueryTask;
import unnamed.ListFactory;
import unnamed.ProductBuilder;
import app.datee.core.DialogResultListener;
import unnamed.ScrollListener3;
import unnamed.ProductListCursor;
import unnamed.TransactionHelper;
import unnamed.ArgumentChecks;
import unnamed.PurchaseParamsBuilder;
import unnamed.SendFlowersClickListener;
import unnamed.Activity2;
import unnamed.PurchaseParams;
import unnamed.BouquetPriceUpdater;
import unnamed.LocalBroadcaster;
import unnamed.HeightPickerDialog;
import unnamed.ProductParamsBuilder;
import unnamed.ItemList;

public class SendFlowers extends Activity2 implements DialogResultListener {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Set before every finish() and in onDestroy. While it is true, queryProducts returns at once,
     * so calls that arrive after closing starts do nothing.
     */
    public boolean closing = false;

    public final ArrayList pending = new ArrayList<>();
    /**
     * Keyed by BouquetSize. A bouquet with no entry makes purchaseBouquet show the connection-error
     * alert instead of buying.
     */
    public final HashMap productDetailsById = new HashMap<>();
    public ProductInfo selectedDetails = null;

    /**
     * Recipient id from the other_user_id extra. onCreate closes the screen when it stays empty,
     * and purchaseBouquet sends it as the purchase account id.
     */
    public String otherUserId = "";
    public boolean showConfirmation = false;
    public String messagingRecord = "";

    @Override
    public final void onDialogResult(String buttonTag, boolean hide, CharSequence newText) {
        // Only tags of the form alert:<number>, as set by showAlert, are handled, and only when
        // hide is false.
        if (!hide && buttonTag.startsWith("alert:")) {
            int id = -1;
            try {
                // Example: alert:2 parses to 2 and closes the screen. A tag such as alert:x or a
                // bare alert: throws, leaving id at -1, so nothing happens.
                id = Integer.parseInt(buttonTag.split(":")[1]);
            } catch (Exception ignore) {
            }
            if (id >= 0) {
                // Both connection-error alerts use id 2, so their result ends the activity.
                if (id == 2) {
                    closing = true;
                    DateeUtils.hideKeyboardFromFocus(this);
                    finish();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set layout
        setContentView(R.layout.send_flowers);

        // Retrieve transfer data
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            otherUserId = extras.getString("other_user_id", "");
            showConfirmation = extras.getBoolean("confirmation_alert", false);
            messagingRecord = extras.getString("openMessagingDateeRecord", "");
        }
        // A recipient is required. The activity finishes right after setting its layout and
        // returns before any receiver is registered or any query starts.
        if (otherUserId.isEmpty()) {
            closing = true;
            DateeUtils.hideKeyboardFromFocus(this);
            finish();
            return;
        }

        // Set fullscreen
        DateeUtils.hideSystemUi(this);

        // Adjust window following window inset changes
        findViewById(R.id.topCutoutBlock).getLayoutParams().height = DateeUtils.unreadCount;
        // SplashScreen sets unreadCount to the status bar height and visibleCount to the
        // navigation bar height, in pixels, so these blocks match the system bars.
        findViewById(R.id.bottomCutoutBlock).getLayoutParams().height = DateeUtils.visibleCount;
        findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.WHITE);
        findViewById(R.id.bottomCutoutBlock).setBackgroundColor(Color.WHITE);
        // The heights were changed on existing LayoutParams, and that alone does not start a new
        // layout pass, so requestLayout is needed.
        findViewById(R.id.topCutoutBlock).requestLayout();
        findViewById(R.id.bottomCutoutBlock).requestLayout();

        // Enable exit button
        findViewById(R.id.closeView).setOnClickListener(new SendFlowersClickListener(this, 0));

        // Set icons to font
        ((Button) findViewById(R.id.closeView)).setTypeface(DateeUtils.fontMaterialIcons);

        // Bouquet buttons
        findViewById(R.id.largeBouquetButton).setOnClickListener(new SendFlowersClickListener(this, 1));
        findViewById(R.id.mediumBouquetButton).setOnClickListener(new SendFlowersClickListener(this, 2));
        findViewById(R.id.smallBouquetButton).setOnClickListener(new SendFlowersClickListener(this, 3));

        // Start listening to broadcasts
        IntentFilter filter = new IntentFilter();
        filter.addAction("DateeServiceResponse");
        filter.addAction("PurchaseFailed");
        filter.addAction("SendingFlowers");
        filter.addAction("FlowersSent");
        // Field initializers run at construction, so resultReceiver already exists here even
        // though it is declared below onCreate.
        LocalBroadcaster.getInstance(SendFlowers.this).registerReceiver(resultReceiver, filter);

        // Query available inapps
        queryProducts();

    }

    @Override
    public final void onDestroy() {
        closing = true;
        LocalBroadcaster.getInstance(SendFlowers.this).unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    // Deal with broadcasts
    public final DateeBroadcastReceiver resultReceiver = new DateeBroadcastReceiver(21, this);

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();

        // Set fullscreen
        DateeUtils.hideSystemUi(this);
    }

    public final void purchaseBouquet(BouquetSize bouquet) {

        // Retrieve product details
        ProductInfo productDetails = (ProductInfo) productDetailsById.getOrDefault(bouquet, null);
        selectedDetails = productDetails;
        if (productDetails == null) {
            showAlert("Connection error.", 2, "Unable to connect to Google Play to retrieve bouquet details...");
            return;
        }

        // Set loading state
        setLoadingState("Awaiting payment...", true);

        // Build product params:
        ProductParamsBuilder productParamsBuilder = new ProductParamsBuilder(5, false);
        productParamsBuilder.productDetails = productDetails;

        // The offer token is copied only when the details have offer details with a non-null
        // token. Otherwise the builder keeps its own value.
        if (productDetails.getOfferDetails() != null) {
            productDetails.getOfferDetails().getClass();
            String offerToken = productDetails.getOfferDetails().offerToken;
            if (offerToken != null){
                productParamsBuilder.offerToken = offerToken;
            }
        }

        if ((ProductInfo) productParamsBuilder.productDetails == null) {
            ArgumentChecks.fail("ProductDetails is required for constructing ProductDetailsParams.");
            return;
        }
        ItemList params = ListFactory.of(new ProductParams(productParamsBuilder));

        // Build purchase params:
        PurchaseParamsBuilder purchaseBuilder = new PurchaseParamsBuilder(3, false);
        UpdateOptions billingBuilder = new UpdateOptions();
        billingBuilder.mode = 0;
        billingBuilder.enabled = true;
        purchaseBuilder.updateOptions = billingBuilder;

        purchaseBuilder.productParams = new ArrayList(params);
        // The recipient's id, not the buyer's, is set as the account id of the purchase.
        purchaseBuilder.accountId = otherUserId;

        // Prepare purchase flow
        PurchaseParams purchaseParams = purchaseBuilder.build();

        // Launch purchase flow
        DateeUtils.sessionRef.launchPurchase(SendFlowers.this, purchaseParams);
    }

    public final void showAlert(String title, int id, String value) {
        try {
            // Any failure while building or showing the dialog is swallowed, and the alert is then
            // not shown. This includes a null dialog host, which makes getClass() throw.
            BaseDialogFragment dialog = HeightPickerDialog.newMessageAlert(title, value, true, false);
            FragmentManagerCompat transaction = getFragmentHost();
            transaction.getClass();
            TransactionHelper backstackEntry = new TransactionHelper(transaction);
            dialog.show(backstackEntry, "alert:" + id);
        } catch (Exception ignore) {
        }
    }

    public final void queryProducts() {
        if (closing) {
            return;
        }
        if (DateeUtils.sessionRef == null) {
            // The session is created at most once per call. If it is still null afterwards, the
            // id-2 error alert is shown.
            Membership.setup(this);
        }
        if (DateeUtils.sessionRef == null) {
            showAlert("Connection error.", 2, "Unable to connect to Google Play to retrieve bouquet details...");
            return;
        }
        // When the cached connected flag is true, isConnected() is not called. While billing is
        // busy or disconnected, nothing is queried now. Instead a BouquetPriceUpdater is posted to
        // the main looper to run 250 ms later.
        if (DateeUtils.billingBusy || !(DateeUtils.sessionRef.connected ? true : DateeUtils.sessionRef.isConnected())) {
            (new Handler(Looper.getMainLooper())).postDelayed(new BouquetPriceUpdater(this, 0), 250);
            return;
        }

        // Query products
        Context context = Membership.appContext;
        BillingSession session = DateeUtils.sessionRef;
        BillingCallback session_onInitFailure = new BillingCallback(20);

        session.getClass();
        ProductQueryTask qpr = new ProductQueryTask(session, session_onInitFailure, "inapp");

        // Timeout handler
        QueryTimeoutTask eventErrorResult = new QueryTimeoutTask(session, 21, session_onInitFailure);

        // Execute request
        if (BillingSession.submit(qpr, 30000L, eventErrorResult, session.handler(), session.executor()) == null) {
            session.logFailure(25, 9, session.currentResult());
            ProductListCursor postError = ProductList.EMPTY_CURSOR;
            session_onInitFailure.onResult(ResultCodes.TIMEOUT);
        }

        ScrollListener3 onEventResponse = new ScrollListener3(25, this);

        ArrayList products = new ArrayList<>();
        // Every id becomes an inapp product entry. An empty id set gives an empty list.
        for (Object inapp : Membership.inappProductIds) {
            ProductBuilder p = new ProductBuilder();
            p.productId = (String) inapp;
            p.productType = "inapp";
            products.add(p.build());
        }

        ProductQueryBuilder onEventError = new ProductQueryBuilder(17, false);
        onEventError.setProductList(products);

        // Details are requested only when the builder holds a product list. The response goes to
        // the ScrollListener3 built above.
        if ((ProductList) onEventError.productList != null) {
            ProductQueryParams callback = new ProductQueryParams(onEventError);
            DateeUtils.sessionRef.queryProductDetails(callback, onEventResponse);
        } else {
            BillingCallback.fail("Product list must be set to a non empty list.");
        }
    }

    public final void setLoadingState(String message, boolean visible) {
        ((TextView) findViewById(R.id.loadingText)).setText(message);
        // Returns early when the overlay is already in the requested state. Repeated calls then
        // only update the text and never restart the fade.
        if ((visible && findViewById(R.id.progressBarHolder).getVisibility() == View.VISIBLE)
                || (!visible && findViewById(R.id.progressBarHolder).getVisibility() != View.VISIBLE)) {
            return;
        }
        // Example: showing from hidden sets alpha to 0, makes the holder visible and fades it to 1
        // over 250 ms. Hiding fades from 1 to 0. FadeListener is told the target state for when
        // the animation ends.
        findViewById(R.id.progressBarHolder).setAlpha(visible ? 0.f : 1.0f);
        findViewById(R.id.progressBarHolder).setVisibility(View.VISIBLE);
        findViewById(R.id.progressBarHolder).animate()
                .alpha(visible ? 1.0f : 0.f)
                .setDuration(250)
                .setListener(new FadeListener(this, visible));
    }

}
