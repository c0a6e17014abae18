/*
 * Stands in for the media library's bit reader over a byte array: the array and the byte and bit
 * reached.
 */
package unnamed;
public final class BitReader {
    public final byte[] data;
    public int byteOffset;
    public int bitOffset;

    public BitReader(byte[] data, int byteOffset, int bitOffset) {
        this.data = data;
        this.byteOffset = byteOffset;
        this.bitOffset = bitOffset;
    }
}
