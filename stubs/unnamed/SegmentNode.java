/*
 * Stands in for the coroutine library's segment of a concurrent list (no members are used).
 */
package unnamed;
public class SegmentNode {
}
