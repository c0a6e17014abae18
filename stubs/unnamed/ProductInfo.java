/*
 * Stand-in for Play Billing's product details as the main version reads them: the id, the type
 * and one offer, priced by BillingClient.priceOf.
 */
package unnamed;

import com.android.billingclient.api.BillingClient;

public final class ProductInfo {

    public final String productId;
    public final String productType;
    final OfferDetails offerDetails;

    public ProductInfo(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        this.offerDetails = new OfferDetails("offer:" + productId, BillingClient.priceOf(productId));
    }

    public OfferDetails getOfferDetails() {
        return offerDetails;
    }
}
