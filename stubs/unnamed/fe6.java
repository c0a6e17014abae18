/*
 * Stands in for protobuf's immutable byte string: i() is its size and d(index) the byte at index.
 */
package unnamed;
public final class fe6 {
    private final byte[] bytes;

    public fe6(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int i() {
        return bytes.length;
    }

    public byte d(int index) {
        return bytes[index];
    }
}
