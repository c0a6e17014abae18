/*
 * Stands in for the crypto library's pool of reusable byte buffers, holding at most capacity of
 * them.
 */
package unnamed;
public final class ByteArrayPool {
    public final int capacity;

    public ByteArrayPool(int capacity) {
        this.capacity = capacity;
    }
}
