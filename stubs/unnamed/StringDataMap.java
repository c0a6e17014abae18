/*
 * Stands in for the ArrayMap that builds a Firebase RemoteMessage's data map.
 */
package unnamed;

public final class StringDataMap extends DataMap {
    public StringDataMap(int capacity) {
        super(capacity);
    }
}
