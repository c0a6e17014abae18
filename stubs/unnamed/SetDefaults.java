/*
 * Stands in for the library's shared default entry of its set wrappers.
 */
package unnamed;
public final class SetDefaults {
    public static final Object DEFAULT = new Object();
}
