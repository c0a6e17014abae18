/*
 * Stand-in for Play Billing's immutable list factory: of(item) is a list of that one item.
 */
package unnamed;

import java.util.Collections;

public final class ListFactory {
    public static ItemList of(Object item) {
        return new ItemList(Collections.singletonList(item));
    }
}
