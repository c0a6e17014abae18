/*
 * Stands in for Kotlin's Lazy: a value made on first use.
 */
package unnamed;
public interface LazyRef {
    Object getValue();
}
