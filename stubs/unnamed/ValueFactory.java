/*
 * Stands in for the Kotlin function that makes a lazy value.
 */
package unnamed;
public interface ValueFactory {
    Object create();
}
