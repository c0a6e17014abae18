/*
 * Stand-in for Play Billing's immutable list as ListFactory.of makes it.
 */
package unnamed;

import java.util.Collection;

public final class ItemList extends ProductList {
    public ItemList(Collection items) {
        super(items);
    }
}
