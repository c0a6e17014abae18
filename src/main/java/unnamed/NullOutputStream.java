/*
 * An OutputStream that discards every byte while still checking that its array arguments are
 * non-null.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Objects;

public final class NullOutputStream extends OutputStream {
    @Override
    public void write(int b) {
    }

    @Override
    public void write(byte[] b) {
        // The bytes are discarded, but a null array still throws NullPointerException.
        Objects.requireNonNull(b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        Objects.requireNonNull(b);

        // The range is passed to checkPositionIndexes before anything is discarded; no bytes are
        // stored.
        Preconditions.checkPositionIndexes(off, off + len, b.length);
    }

    @Override
    public String toString() {
        return "ByteStreams.nullOutputStream()";
    }
}
