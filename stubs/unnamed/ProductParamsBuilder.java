/*
 * Stand-in for Play Billing's builder of one product of a purchase flow, as the main version
 * names it. The constructor's arguments are the ones the callers pass; they select nothing here.
 */
package unnamed;

public final class ProductParamsBuilder {

    public ProductInfo productDetails;
    public String offerToken;

    public ProductParamsBuilder(int kind, boolean unused) {
    }
}
