/*
 * Stands in for the marker type of the library's set wrappers (no members are used).
 */
package unnamed;
public interface SetListMarker {
}
