/*
 * Stands in for the sessions library's event contract (no members are used).
 */
package unnamed;
public interface EventContract {
}
