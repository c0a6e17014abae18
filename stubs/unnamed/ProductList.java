/*
 * Stand-in for Play Billing's immutable list as the main version names it. EMPTY_CURSOR walks an
 * empty list.
 */
package unnamed;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;

public class ProductList extends AbstractList<Object> {

    public static final ProductListCursor EMPTY_CURSOR = new ProductListCursor(new ProductList(new ArrayList<>()));

    final Object[] items;

    public ProductList(Collection items) {
        this.items = items.toArray();
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
