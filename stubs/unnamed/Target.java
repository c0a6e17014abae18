/*
 * Stands in for the library's target that decorators pair with an action (no members are used).
 */
package unnamed;
public interface Target {
}
