/*
 * Stand-in for the immutable list that the other version's billing calls build with y(item) (a
 * list of that one item).
 */
package x7;

import java.util.Collections;

import unnamed.ProductList;

public final class c_2 extends ProductList {

    public static c_2 y(Object item) {
        return new c_2(item);
    }

    c_2(Object item) {
        super(Collections.singletonList(item));
    }
}
