/*
 * Stand-in for Play Billing's cursor over an immutable list (ProductList.EMPTY_CURSOR).
 */
package unnamed;

import java.util.Iterator;

public final class ProductListCursor {

    public final Iterator<Object> items;

    public ProductListCursor(ProductList list) {
        this.items = list.iterator();
    }
}
