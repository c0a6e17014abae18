/*
 * Stands in for the library's container entry base: the container's id and the entry's key.
 */
package unnamed;
public class BaseEntry {
    public final int containerId;
    public final Object key;

    public BaseEntry(int containerId, Object key) {
        this.containerId = containerId;
        this.key = key;
    }
}
