/*
 * Stands in for the sessions library's session source (no members are used).
 */
package unnamed;
public interface SessionSource {
}
