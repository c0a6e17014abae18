/*
 * Stand-in for Play Billing's QueryProductDetailsParams: the products whose details are asked for.
 * The one-letter methods are the builder names that the other version's calls use: a() makes a
 * builder and, on a builder, builds; Builder.b sets the product list; Product.Builder.b and .c set
 * the product id and type.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class QueryProductDetailsParams {

    public static final class Product {

        public static final class Builder {
            String productId;
            String productType;

            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }

            public Product a() {
                return new Product(productId, productType);
            }
        }

        public static Builder a() {
            return new Builder();
        }

        public final String productId;
        public final String productType;

        Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }
    }

    public static final class Builder {
        List<Product> products;

        public Builder b(List products) {
            this.products = new ArrayList<Product>(products);
            return this;
        }

        public QueryProductDetailsParams a() {
            return new QueryProductDetailsParams(products);
        }
    }

    public static Builder a() {
        return new Builder();
    }

    public final List<Product> products;

    QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }
}
