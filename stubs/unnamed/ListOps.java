/*
 * Stand-in for the Kotlin standard library's toList, as the inlined credential provider lookup
 * calls it: a copy of the items in a new list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ListOps {
    public static List toList(Iterable items) {
        ArrayList copy = new ArrayList();
        for (Object item : items) {
            copy.add(item);
        }
        return copy;
    }
}
