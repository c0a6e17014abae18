/*
 * Stand-in for Play Billing's BillingFlowParams: the products (with their offer tokens) that a
 * purchase flow is for. The one-letter methods are the builder names that the other version's calls
 * use: a() makes a builder and, on a builder, builds; Builder.b sets the list;
 * ProductDetailsParams.Builder.c and .b set the product details and the offer token.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {

    public static final class ProductDetailsParams {

        public static final class Builder {
            ProductDetails productDetails;
            String offerToken;

            public Builder c(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder b(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            public ProductDetailsParams a() {
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }

        public static Builder a() {
            return new Builder();
        }

        public final ProductDetails productDetails;
        public final String offerToken;

        ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }
    }

    public static final class Builder {
        List<ProductDetailsParams> productDetailsParams;

        public Builder b(List productDetailsParams) {
            this.productDetailsParams = new ArrayList<ProductDetailsParams>(productDetailsParams);
            return this;
        }

        public BillingFlowParams a() {
            return new BillingFlowParams(productDetailsParams);
        }
    }

    public static Builder a() {
        return new Builder();
    }

    public final List<ProductDetailsParams> productDetailsParams;

    BillingFlowParams(List<ProductDetailsParams> productDetailsParams) {
        this.productDetailsParams = productDetailsParams;
    }
}
