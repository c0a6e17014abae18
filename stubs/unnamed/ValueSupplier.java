/*
 * Stands in for the collections library's supplier of a value.
 */
package unnamed;
public interface ValueSupplier {
    Object get();
}
