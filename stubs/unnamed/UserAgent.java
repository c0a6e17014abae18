/*
 * Stands in for the sessions library's user agent (no members are used).
 */
package unnamed;
public class UserAgent {
}
