/*
 * Stands in for the collections library's index checks: checkPositionIndexes throws
 * IndexOutOfBoundsException unless 0 <= start <= end <= size.
 */
package unnamed;
public final class Preconditions {

    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException("start " + start + ", end " + end + ", size " + size);
        }
    }
}
