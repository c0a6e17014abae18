/*
 * Declares a source that returns an Object value each time it is asked.
 */
package unnamed;

public interface ValueProvider {
    Object get();
}
