/*
 * Stands in for the library's point type that point listeners get (no members are used).
 */
package unnamed;
public class PointItem {
}
