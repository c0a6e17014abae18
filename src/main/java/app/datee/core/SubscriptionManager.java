/*
 * Checks the gold subscription through the Play Billing library and then a server.
 * initBillingClient builds the client with purchaseListener. refreshSubscriptions allows at most
 * one check per hour, then queryPurchases connects and queries subscription purchases.
 * handlePurchases acknowledges each purchase, keeps the gold product's token and runs
 * CheckSubscriptionTask, which posts encrypted details and sets the gold flags from the reply.
 * Failure paths clear the flags, and DateeUtils.promoShown acts as a busy flag for queryPurchases.
 */
package app.datee.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import unnamed.LocalBroadcaster;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static subscription state for the gold product. Every check ends by updating the DateeUtils gold
 * flags and sending the "SubscriptionCheckedWithDatee" local broadcast.
 */
public class SubscriptionManager {

    /**
     * The static listeners below use this for LocalBroadcaster; initBillingClient sets it.
     */
    public static Context context;

    /**
     * All state is static, so constructing an instance only overwrites the shared context.
     */
    public SubscriptionManager(Context context) {
        this.context = context;
    }

    public static void acknowledgePurchase(Purchase purchase) {
        // Pending purchases and already acknowledged purchases are skipped. Play refunds purchases
        // left unacknowledged for three days.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgeParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            AcknowledgePurchaseResponseListener ackPurchaseResult = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    // The acknowledgement result is not used
                }
            };

            DateeUtils.billingPurchase.acknowledgePurchase(acknowledgeParams, ackPurchaseResult);
        }
    }

    public static PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            // Any other outcome, such as a user cancel, clears the flags and zeroes
            // lastGoldTimestamp so the next refresh is not held off by the hourly limit.
            if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && (list != null)) {

                handlePurchases(list);

            } else {
                DateeUtils.goldActive = false;
                DateeUtils.goldPaused = false;
                DateeUtils.searchReady = false;
                DateeUtils.lastGoldTimestamp = 0;

                DateeUtils.savePreferences();

                Intent responseIntent = new Intent("SubscriptionCheckedWithDatee");
                LocalBroadcaster.getInstance(context).sendBroadcast(responseIntent);
            }
        }
    };

    public static void queryPurchases() {
        // While a query is in flight, this call retries every 250 ms on the main looper until a
        // callback clears the flag.
        if (DateeUtils.promoShown) {
            Handler checkHandler = new Handler(Looper.getMainLooper());
            checkHandler.postDelayed(new Runnable() {
                public void run() {
                    queryPurchases();
                }
            }, 250);
            return;
        }

        // Set before connecting and cleared by each completion path below.
        DateeUtils.promoShown = true;

        BillingClientStateListener billingListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    PurchasesResponseListener purchaseResListener = new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            // The list is passed through whatever the response code is; a null or
                            // empty list is handled as "no gold".
                            handlePurchases(list);

                            DateeUtils.promoShown = false;
                        }
                    };

                    // "subs" is the library's subscription product type.
                    QueryPurchasesParams pLquery = QueryPurchasesParams.newBuilder()
                            .setProductType("subs")
                            .build();

                    DateeUtils.billingPurchase.queryPurchasesAsync(pLquery, purchaseResListener);
                } else {
                    // This path clears the flags but sends no "SubscriptionCheckedWithDatee"
                    // broadcast. The zero timestamp lets the next refresh retry at once.
                    DateeUtils.goldActive = false;
                    DateeUtils.goldPaused = false;
                    DateeUtils.searchReady = false;
                    DateeUtils.lastGoldTimestamp = 0;

                    DateeUtils.savePreferences();

                    DateeUtils.promoShown = false;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the busy flag here keeps later queryPurchases calls from retrying
                // forever after a dropped connection.
                DateeUtils.promoShown = false;
                DateeUtils.goldActive = false;
                DateeUtils.goldPaused = false;
                DateeUtils.searchReady = false;
                DateeUtils.lastGoldTimestamp = 0;
                DateeUtils.savePreferences();
            }
        };

        DateeUtils.billingPurchase.startConnection(billingListener);
    }

    /**
     * This must run before queryPurchases, which dereferences DateeUtils.billingPurchase.
     */
    public static void initBillingClient(Context context) {
        // The application context is kept so the static field does not hold on to an activity.
        SubscriptionManager.context = context.getApplicationContext();
        BillingClient.Builder billingBuilder =
                BillingClient.newBuilder(context);
        billingBuilder.setListener(purchaseListener);
        DateeUtils.billingPurchase =
                billingBuilder
                        .enablePendingPurchases()
                        .build();
    }

    public static void refreshSubscriptions(Context context) {
        // Check the subscriptions once per hour
        long ctime = System.currentTimeMillis() / 1000;
        // Times are in seconds. If the last check was at 10000 and now is 13000, the gap of 3000
        // is below 3600 and the call returns. A zero timestamp always passes.
        if ((ctime - DateeUtils.lastGoldTimestamp) < 3600) {
            return;
        }

        // The first call only builds the client and returns without querying. The timestamp is not
        // advanced, so the next call runs the query.
        if (DateeUtils.billingPurchase == null) {
            initBillingClient(context);
            return;
        }

        // Stamped before the query starts, so calls made while it runs are throttled.
        DateeUtils.lastGoldTimestamp = ctime;

        queryPurchases();
    }

    public static void handlePurchases(List<Purchase> list) {
        String strToken = "";

        if (list != null) {
            for (Purchase purchase : list) {

                acknowledgePurchase(purchase);

                // Only each purchase's first product is compared; if several purchases match, the
                // last one's token wins.
                if (DateeUtils.goldProductId.equals(purchase.getProducts().get(0))) {
                    strToken = purchase.getPurchaseToken();
                }
            }
        }

        // With no gold token the flags are cleared but lastGoldTimestamp is kept, so the hourly
        // limit still applies.
        if (!"".equals(strToken)) {
            new CheckSubscriptionTask().execute(strToken);
        } else {
            DateeUtils.goldActive = false;
            DateeUtils.goldPaused = false;
            DateeUtils.searchReady = false;
            DateeUtils.savePreferences();

            Intent responseIntent = new Intent("SubscriptionCheckedWithDatee");
            LocalBroadcaster.getInstance(context).sendBroadcast(responseIntent);
        }
    }

    public static class CheckSubscriptionTask extends AsyncTaskBase<String, Void, Void> {

        @Override
        public void onPreExecute() {}

        @Override
        public Void doInBackground(String... strings) {
            String strToken = strings[0];

            // User id, product id and token are joined with the fixed "~=#:~" separator, then
            // encrypted and sent as the single "e" parameter.
            String strData = "u=" + DateeUtils.userId;

            strData += "~=#:~s=" + DateeUtils.goldProductId;

            strData += "~=#:~t=" + strToken;

            String encryptedMsg = DateeUtils.aesEncrypt(strData);

            String checkURL = "https://" + DateeUtils.webHost + "/sub/chk_sub.x";

            HashMap params = new HashMap<>();
            params.put("e", encryptedMsg);

            String httpResponse = DateeUtils.httpRequest("POST", checkURL, params, null, "", "");

            // Reset before parsing, so a reply with no valid lines leaves gold off.
            DateeUtils.goldActive = false;
            DateeUtils.goldPaused = false;
            DateeUtils.searchReady = false;
            DateeUtils.lastGoldCheck = 0;

            for (String responseMsg : httpResponse.split("\n")) {
                String[] msgType = null;
                // Only lines ending in "##" are parsed: '#' is stripped from both ends and the
                // rest split on "::", and fewer than four fields skips the line. For example,
                // "#p::2::50::s##" becomes p, 2, 50, s.
                if (responseMsg.endsWith("##")) {
                    msgType = StringUtils.strip(responseMsg, "#").split("::");
                }

                if ((msgType == null) || (msgType.length < 4)) {
                    continue;
                }

                String strPrecode = msgType[0];

                "1".equals(msgType[1]);

                // Taken from the third field with bounds 0 and Long.MAX_VALUE; each later valid
                // line overwrites it.
                DateeUtils.lastGoldCheck = DateeUtils.parseLongClamped(msgType[2], 0, 0, Long.MAX_VALUE);

                String strSku = msgType[3];

                // Status 1 or 3 sets gold active, 2 sets searchReady, and any other value sets
                // paused. The flags are only ever set here, so several lines can leave more than
                // one true.
                if (("1".equals(msgType[1])) || ("3".equals(msgType[1]))) {
                    DateeUtils.goldActive = true;
                } else if ("2".equals(msgType[1])) {
                    DateeUtils.searchReady = true;
                } else {
                    DateeUtils.goldPaused = true;
                }
            }

            // Saved once, after every line has been applied.
            DateeUtils.savePreferences();

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs after doInBackground finishes, so listeners see the saved flags; it uses the
            // static context set by initBillingClient.
            Intent responseIntent = new Intent("SubscriptionCheckedWithDatee");
            LocalBroadcaster.getInstance(context).sendBroadcast(responseIntent);
        }
    }
}
