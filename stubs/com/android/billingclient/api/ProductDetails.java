/*
 * Stand-in for Play Billing's ProductDetails as the other version reads it: c() is the product id
 * and e() the offers, each offer with a() its token and b() its pricing phases, whose a() lists the
 * phases, each with a() its formatted price. Every product has one offer with one phase, priced by
 * BillingClient.priceOf.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {

    public static final class PricingPhase {
        final String formattedPrice;

        PricingPhase(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String a() {
            return formattedPrice;
        }
    }

    public static final class PricingPhases {
        final List<PricingPhase> phases;

        PricingPhases(List<PricingPhase> phases) {
            this.phases = phases;
        }

        public List<PricingPhase> a() {
            return phases;
        }
    }

    public static final class SubscriptionOfferDetails {
        final String offerToken;
        final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String a() {
            return offerToken;
        }

        public PricingPhases b() {
            return pricingPhases;
        }
    }

    public final String productId;
    public final String productType;
    final List<SubscriptionOfferDetails> offers;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        PricingPhases phases = new PricingPhases(Collections.singletonList(new PricingPhase(BillingClient.priceOf(productId))));
        this.offers = Collections.singletonList(new SubscriptionOfferDetails("offer:" + productId, phases));
    }

    public String c() {
        return productId;
    }

    public List<SubscriptionOfferDetails> e() {
        return offers;
    }
}
