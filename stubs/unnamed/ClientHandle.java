/*
 * Stands in for the library's client handle (no members are used).
 */
package unnamed;
public interface ClientHandle {
}
