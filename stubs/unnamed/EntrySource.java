/*
 * Stands in for the library's entry that a container entry is made from: its key.
 */
package unnamed;
public class EntrySource {
    public final Object key;

    public EntrySource(Object key) {
        this.key = key;
    }
}
