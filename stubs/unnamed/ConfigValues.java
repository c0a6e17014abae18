/*
 * Stands in for the crypto library's key configuration (no members are used).
 */
package unnamed;
public interface ConfigValues {
}
