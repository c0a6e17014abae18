/*
 * Stands in for the keys of the library's preferences store.
 */
package unnamed;
public final class Keys {
    public static final String LONG_VALUE = "long_value";
}
