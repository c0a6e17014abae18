/*
 * Closed int range from first to last. Any range whose first is greater than its last is empty,
 * and all empty ranges are equal and hash to -1. Step is ignored by equals and hashCode.
 */
package unnamed;

public final class IntRange extends Progression {
    public static final IntRange EMPTY;

    static {
        // 1..0 is empty, so it equals every other empty range.
        EMPTY = new IntRange(1, 0, 1);
    }

    public IntRange(int first, int last, int step) {
        super(first, last, step);
    }

    public final boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                Progression other = (Progression) obj;
                return this.first == other.first && this.last == other.last;
            }
            return true;
        }
        return false;
    }

    public final int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        // Example: 2..3 hashes to 2 * 31 + 3 = 65.
        return (this.first * 31) + this.last;
    }

    public final boolean isEmpty() {
        return this.first > this.last;
    }

    public final String toString() {
        return this.first + ".." + this.last;
    }
}
