/*
 * Stands in for the library's provider object whose job is picked by an index.
 */
package unnamed;
public final class IndexedProvider {
    public final int kind;

    public IndexedProvider(int kind) {
        this.kind = kind;
    }
}
