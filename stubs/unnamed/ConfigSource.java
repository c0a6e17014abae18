/*
 * Stands in for the camera library's configuration type (no members are used).
 */
package unnamed;
public interface ConfigSource {
}
