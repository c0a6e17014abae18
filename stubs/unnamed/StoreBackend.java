/*
 * Stands in for the library's store backend (no members are used).
 */
package unnamed;
public interface StoreBackend {
}
