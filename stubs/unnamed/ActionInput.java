/*
 * Stands in for the library's input that an action step applies (no members are used).
 */
package unnamed;
public interface ActionInput {
}
