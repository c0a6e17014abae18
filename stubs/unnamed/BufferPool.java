/*
 * Stands in for Glide's ArrayPool of byte arrays (arrays are made anew here).
 */
package unnamed;

public class BufferPool {
    public byte[] get(int size) {
        return new byte[size];
    }
}
