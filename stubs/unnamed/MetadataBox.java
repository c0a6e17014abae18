/*
 * Stands in for the emoji library's font metadata: the buffer, where the data starts, where the
 * values start and how many records there are.
 */
package unnamed;

import java.nio.ByteBuffer;
public final class MetadataBox {
    public ByteBuffer data;
    public int dataStart;
    public int valuesStart;
    public int recordCount;
}
