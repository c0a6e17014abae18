/*
 * Stands in for the library's settings source (no members are used).
 */
package unnamed;
public interface SettingsSource {
}
