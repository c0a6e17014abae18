/*
 * Stands in for the media library's typed buffer: its kind, size and bytes.
 */
package unnamed;

import java.nio.ByteBuffer;
public interface TypedBuffer {
    int getKind();

    int getSize();

    ByteBuffer getBuffer();
}
