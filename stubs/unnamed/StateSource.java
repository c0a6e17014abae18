/*
 * Stands in for the media library's source of state (no members are used).
 */
package unnamed;
public interface StateSource {
}
