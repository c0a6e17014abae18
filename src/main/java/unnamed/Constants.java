/*
 * Holds one shared IndexedProvider, created once when the class loads.
 */
package unnamed;

public abstract class Constants {
    public static final IndexedProvider sharedInstance = new IndexedProvider(15);
}
