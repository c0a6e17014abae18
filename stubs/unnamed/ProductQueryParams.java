/*
 * Stand-in for Play Billing's product details query (QueryProductDetailsParams) as the main
 * version builds it: the products asked for.
 */
package unnamed;

public final class ProductQueryParams {

    public final ProductList products;

    public ProductQueryParams(ProductQueryBuilder builder) {
        this.products = builder.productList;
    }
}
