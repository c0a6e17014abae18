/*
 * Stand-in for Play Billing's product builder as the main version names it: the id and type of a
 * product whose details are asked for.
 */
package unnamed;

import com.android.billingclient.api.QueryProductDetailsParams;

public final class ProductBuilder {

    public String productId;
    public String productType;

    public QueryProductDetailsParams.Product build() {
        return QueryProductDetailsParams.Product.a().b(productId).c(productType).a();
    }
}
