/*
 * Stands in for the library's step that applies an input and gives the resulting values.
 */
package unnamed;
public interface ActionStep {
    Object apply(ActionInput input);
}
