/*
 * Stands in for the library's one-argument action.
 */
package unnamed;
public interface Action {
    Object apply(Object input);
}
