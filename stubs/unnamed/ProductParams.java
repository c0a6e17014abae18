/*
 * Stand-in for Play Billing's product of a purchase flow, as the main version names it.
 */
package unnamed;

public final class ProductParams {

    public final ProductInfo productDetails;
    public final String offerToken;

    public ProductParams(ProductParamsBuilder builder) {
        this.productDetails = builder.productDetails;
        this.offerToken = builder.offerToken;
    }
}
