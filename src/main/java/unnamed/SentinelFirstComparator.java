/*
 * Compares Integer values in ascending order but puts -1 ahead of all others, including smaller
 * negatives.
 */
package unnamed;

import java.io.Serializable;

public final class SentinelFirstComparator extends ComparatorBase implements Serializable {
    @Override
    public int compare(Object obj1, Object obj2) {
        Integer i1 = (Integer) obj1;
        Integer i2 = (Integer) obj2;
        // -1 is a sentinel that sorts before every other value
        if (i1 == -1) {
            // Two sentinels compare equal; comparing -1 with -5 gives -1, so -1 still sorts first.
            return i2 == -1 ? 0 : -1;
        }
        if (i2 == -1) {
            return 1;
        }
        return i1 - i2;
    }

    @Override
    public boolean equals(Object obj) {
        // Every instance equals every other, which matches hashCode returning the same shared
        // value for all of them.
        return obj == this || (obj instanceof SentinelFirstComparator);
    }

    @Override
    public int hashCode() {
        return ComparatorDefaults.DEFAULT.hashCode();
    }

    @Override
    public String toString() {
        return ComparatorDefaults.DEFAULT.toString();
    }

    public SentinelFirstComparator() {
        super(0);
    }
}
