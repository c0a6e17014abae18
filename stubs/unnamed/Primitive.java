/*
 * Stands in for the crypto library's primitive type (no members are used).
 */
package unnamed;
public interface Primitive {
}
