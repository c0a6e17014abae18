/*
 * Buttons of the plan picker: 0 exit closes it, 1 continue buys the selected plan through the
 * shared billing session. The outcome comes back as "SubscriptionCheckedWithDatee".
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import datee.mobi.Subscription_Selector;

public final class SelectorClickListener implements View.OnClickListener {
    public final Subscription_Selector activity;
    public final int kind;

    public SelectorClickListener(Subscription_Selector activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            return;
        }
        // A negative index (no plan picked yet) or one past the end of availableSkus makes the tap
        // do nothing, with no alert shown.
        if (activity.selectedIndex < 0 || activity.selectedIndex >= activity.availableSkus.size()) {
            return;
        }
        // Each entry keeps the product id before the first "::", so "abc::rest" gives "abc"; an
        // entry without "::" is used whole.
        String productId = ((String) activity.availableSkus.get(activity.selectedIndex)).split("::")[0];
        ProductInfo productDetails = (ProductInfo) Membership.products.get(productId);
        // The purchase needs both the shared billing session and product details cached under that
        // id; if either is missing, the alert is shown and the picker stays open.
        if (DateeUtils.sessionRef == null || productDetails == null) {
            activity.showAlert("Unable to connect to Google Play. Please check your Internet connection and try again.");
            return;
        }
        // The progress flag is set to false before the purchase starts and back to true only if
        // the launch is refused.
        activity.setProgressVisible(false);
        ProductParamsBuilder productParamsBuilder = new ProductParamsBuilder(5, false);
        productParamsBuilder.productDetails = productDetails;
        productParamsBuilder.offerToken = productDetails.getOfferDetails().offerToken;
        PurchaseParamsBuilder purchaseBuilder = new PurchaseParamsBuilder(3, false);
        purchaseBuilder.productParams = new ArrayList(ListFactory.of(new ProductParams(productParamsBuilder)));
        purchaseBuilder.accountId = DateeUtils.userId;
        // A response code of 0 (OK) only means the purchase screen opened; the purchase outcome
        // arrives later. Any other code restores the flag and shows the alert.
        if (DateeUtils.sessionRef.launchPurchase(activity, purchaseBuilder.build()).getResponseCode() != 0) {
            activity.setProgressVisible(true);
            activity.showAlert("Unable to process In-App transactions. Please check your Internet connection and try again.");
        }
    }
}
