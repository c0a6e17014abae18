/*
 * Stands in for the collections library's segment timer (no members are used).
 */
package unnamed;
public class SegmentTimer {
}
