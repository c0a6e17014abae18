/*
 * Stand-in for Play Billing's offer of a product: its token and its formatted price (text).
 */
package unnamed;

public final class OfferDetails {

    public final String offerToken;
    public final String text;

    public OfferDetails(String offerToken, String text) {
        this.offerToken = offerToken;
        this.text = text;
    }
}
