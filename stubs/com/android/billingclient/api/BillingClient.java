/*
 * Stand-in for Play Billing's BillingClient. There is no Play store here, so nothing is ever
 * bought: the client connects at once, finds no purchases, lists the products asked for with
 * prices made from their ids (priceOf), and every purchase flow ends cancelled by the user.
 * Only test code sets paidForTests; while it is set, purchase flows succeed and their purchases
 * are reported. The one-letter methods are the names that the other version's calls use.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class BillingClient {

    /** Set by tests only. While it is false, every purchase flow ends as USER_CANCELED. */
    public static boolean paidForTests = false;

    /** Purchases made while paidForTests was set. */
    static final ArrayList<Purchase> owned = new ArrayList<>();

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {
        PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * The price of a product, made from its id alone so that each product keeps one price without
     * a price list: the sum of the id's character codes modulo 50 gives the dollars, and every
     * price ends in .99. Example: "ab" (97 + 98 = 195) costs "$45.99".
     */
    public static String priceOf(String productId) {
        int sum = 0;
        for (int i = 0; i < productId.length(); i++) {
            sum += productId.charAt(i);
        }
        return String.format(Locale.US, "$%d.99", sum % 50);
    }

    public final PurchasesUpdatedListener purchasesListener;
    public boolean connected = false;

    public BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public BillingResult currentResult() {
        return new BillingResult(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void startConnection(BillingClientStateListener listener) {
        connected = true;
        listener.onBillingSetupFinished(currentResult());
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(currentResult(), ownedPurchases(params.productType));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : owned) {
            if (purchase.purchaseToken.equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                code = BillingResponseCode.OK;
            }
        }
        listener.onAcknowledgePurchaseResponse(new BillingResult(code));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        ArrayList<ProductDetails> details = new ArrayList<>();
        if (connected) {
            for (QueryProductDetailsParams.Product product : params.products) {
                details.add(new ProductDetails(product.productId, product.productType));
            }
        }
        listener.onProductDetailsResponse(currentResult(), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ArrayList<String> productIds = new ArrayList<>();
        String productType = null;
        for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParams) {
            productIds.add(item.productDetails.productId);
            productType = item.productDetails.productType;
        }
        return launch(productIds, productType);
    }

    /**
     * Starts a purchase flow for the given products. The flow ends on the main thread: cancelled
     * by the user, or bought while paidForTests is set.
     */
    protected final BillingResult launch(List<String> productIds, String productType) {
        if (!connected) {
            return currentResult();
        }
        final BillingResult outcome;
        final ArrayList<Purchase> bought;
        if (paidForTests) {
            Purchase purchase = new Purchase(productIds, productType, owned.size());
            owned.add(purchase);
            bought = new ArrayList<>();
            bought.add(purchase);
            outcome = new BillingResult(BillingResponseCode.OK);
        } else {
            bought = null;
            outcome = new BillingResult(BillingResponseCode.USER_CANCELED);
        }
        new Handler(Looper.getMainLooper()).post(() -> purchasesListener.onPurchasesUpdated(outcome, bought));
        return new BillingResult(BillingResponseCode.OK);
    }

    public List<Purchase> ownedPurchases(String productType) {
        ArrayList<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (Objects.equals(purchase.productType, productType)) {
                purchases.add(purchase);
            }
        }
        return purchases;
    }

    public BillingResult b(Activity activity, BillingFlowParams params) {
        return launchBillingFlow(activity, params);
    }

    public void d(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        queryProductDetailsAsync(params, listener);
    }

    public void e(String productType, r2.f_2 listener) {
        listener.a(currentResult(), ownedPurchases(productType));
    }

    public void g(billing.BillingSetupListener listener) {
        connected = true;
        listener.onSetupFinished(currentResult());
    }
}
