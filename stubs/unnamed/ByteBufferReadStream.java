/*
 * Stands in for Glide's ByteBufferStream: an InputStream over a ByteBuffer's remaining bytes.
 */
package unnamed;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Unlike Glide's stream, available() gives 0 and mark and reset are unsupported.
 */
public final class ByteBufferReadStream extends InputStream {
    private final ByteBuffer buffer;

    public ByteBufferReadStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int read() {
        return buffer.hasRemaining() ? buffer.get() & 0xFF : -1;
    }

    @Override
    public int read(byte[] bytes, int offset, int length) {
        if (!buffer.hasRemaining()) {
            return -1;
        }
        int count = Math.min(length, buffer.remaining());
        buffer.get(bytes, offset, count);
        return count;
    }
}
