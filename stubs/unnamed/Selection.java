/*
 * Stands in for the library's two selection outcomes.
 */
package unnamed;
public enum Selection {
    PRIMARY,
    SECONDARY
}
