/*
 * Stands in for the collections library's segment base, starting with the count given.
 */
package unnamed;
public class SegmentBase {
    public int count;

    public SegmentBase(int count) {
        this.count = count;
    }
}
