/*
 * Stands in for the collections library's ordering base: a Comparator of the kind given.
 */
package unnamed;

import java.util.Comparator;
public abstract class ComparatorBase implements Comparator {
    public final int kind;

    protected ComparatorBase(int kind) {
        this.kind = kind;
    }
}
