/*
 * Stands in for the sessions library's session (no members are used).
 */
package unnamed;
public class Session {
}
