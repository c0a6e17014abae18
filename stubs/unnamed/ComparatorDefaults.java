/*
 * Stands in for the collections library's shared default ordering, whose identity orderings of
 * the same kind share.
 */
package unnamed;
public final class ComparatorDefaults {
    public static final Object DEFAULT = new Object();
}
