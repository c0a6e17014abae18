/*
 * Stands in for the sessions library's session result (no members are used).
 */
package unnamed;
public class SessionResult {
}
