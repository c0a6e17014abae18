/*
 * Marker interface adding no members to EventContract.
 */
package unnamed;

public interface SessionEvents extends EventContract {
}
