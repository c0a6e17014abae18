/*
 * Stands in for Glide's ByteBufferUtil: its shared temporary buffer.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ByteBufferStreams {
    public static final AtomicReference<byte[]> sharedBuffer = new AtomicReference<>();
}
