/*
 * Pairs a ByteBuffer with a size and a kind tag that is fixed by which constructor was used. The
 * (buffer, size) constructor sets kind 1, and the (size, buffer) constructor sets kind 0. getKind
 * reports 1 for kind 0 and 2 for any other kind, while the size and buffer are returned the same
 * way for both kinds.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class BufferWrapper implements TypedBuffer {
    public final int kind;
    public final ByteBuffer buffer;
    public final int size;

    public BufferWrapper(ByteBuffer buffer, int size) {
        // Only the order of the constructor arguments tells the two kinds apart, so swapping them
        // changes what getKind reports.
        this.kind = 1;
        this.buffer = buffer;
        this.size = size;
    }

    @Override
    public final int getKind() {
        switch (this.kind) {
            case 0:
                return 1;
            default:
                return 2;
        }
    }

    @Override
    public final int getSize() {
        switch (this.kind) {
            case 0:
                return this.size;
            default:
                return this.size;
        }
    }

    @Override
    public final ByteBuffer getBuffer() {
        switch (this.kind) {
            case 0:
                return this.buffer;
            default:
                return this.buffer;
        }
    }

    public BufferWrapper(int size, ByteBuffer buffer) {
        this.kind = 0;
        this.size = size;
        this.buffer = buffer;
    }
}
