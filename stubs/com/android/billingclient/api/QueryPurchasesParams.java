/*
 * Stand-in for Play Billing's QueryPurchasesParams: the product type ("subs" or "inapp") whose
 * purchases are asked for.
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams {

    public static final class Builder {
        String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public final String productType;

    QueryPurchasesParams(String productType) {
        this.productType = productType;
    }
}
