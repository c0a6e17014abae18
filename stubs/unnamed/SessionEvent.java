/*
 * Stands in for the sessions library's session event (no members are used).
 */
package unnamed;
public class SessionEvent {
}
