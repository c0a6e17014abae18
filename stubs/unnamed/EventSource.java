/*
 * Stands in for the sessions library's event source (no members are used).
 */
package unnamed;
public interface EventSource {
}
