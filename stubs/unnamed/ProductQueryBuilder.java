/*
 * Stand-in for Play Billing's product details query builder as the main version names it. The
 * constructor's arguments are the ones the callers pass; they select nothing here.
 */
package unnamed;

import java.util.ArrayList;

public final class ProductQueryBuilder {

    public ProductList productList;

    public ProductQueryBuilder(int kind, boolean unused) {
    }

    public void setProductList(ArrayList products) {
        productList = new ProductList(products);
    }
}
