/*
 * Stands in for the library's selection request, of the mode given.
 */
package unnamed;
public final class SelectionRequest {
    public final int mode;

    public SelectionRequest(int mode) {
        this.mode = mode;
    }
}
