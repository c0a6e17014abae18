/*
 * Locates a metadata block inside a memory-mapped binary. It scans a big-endian table directory
 * for the table tagged 'meta', then scans that table's data maps for either emoji tag, and returns
 * a MetadataBox over the data it finds. Reading goes through a duplicate, so the mapped buffer's
 * own position and order stay as they were. The returned box shares that duplicate, left in
 * little-endian order. Each failure logs the same message and returns null.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;

public abstract class Mp4MetadataParser {
    public static MetadataBox parseMetadata(MappedByteBuffer mappedByteBuffer) {
        ByteBuffer duplicate = mappedByteBuffer.duplicate();
        duplicate.order(ByteOrder.BIG_ENDIAN);
        // This skips a 4-byte header field; the 16-bit table count is then read unsigned, and
        // counts over 100 are rejected.
        duplicate.position(duplicate.position() + 4);
        int tableCount = duplicate.getShort() & 65535;
        int mapIndex = 0;
        if (tableCount > 100) {
            MetadataLog.report("Cannot read metadata.");
            return null;
        }
        duplicate.position(duplicate.position() + 6);
        long tableOffset;
        int tableIndex = 0;
        while (true) {
            if (tableIndex >= tableCount) {
                tableOffset = -1;
                break;
            }
            int tag = duplicate.getInt();
            // Each 16-byte record holds a tag, 4 skipped bytes, an unsigned 32-bit offset and 4
            // more skipped bytes.
            duplicate.position(duplicate.position() + 4);
            tableOffset = duplicate.getInt() & 0xffffffffL;
            duplicate.position(duplicate.position() + 4);
            // table tag 'meta'
            if (1835365473 == tag) {
                break;
            }
            tableIndex++;
        }
        if (tableOffset != -1) {
            // Moving by offset minus position lands on the absolute table offset; 12 more bytes
            // reach the data map count.
            int skip = (int) (tableOffset - duplicate.position());
            duplicate.position(duplicate.position() + skip);
            duplicate.position(duplicate.position() + 12);
            long mapCount = duplicate.getInt() & 0xffffffffL;
            while (true) {
                if (mapIndex < mapCount) {
                    int mapTag = duplicate.getInt();
                    long dataOffset = duplicate.getInt() & 0xffffffffL;
                    duplicate.getInt();
                    // data map tags 'Emji' and 'emji'
                    if (1164798569 != mapTag && 1701669481 != mapTag) {
                        mapIndex++;
                    } else {
                        // Map offsets are relative to the table start; for example, a table at 400
                        // with data offset 40 gives position 440.
                        int dataPosition = (int) (dataOffset + tableOffset);
                        duplicate.position(dataPosition);
                        MetadataBox metadataBox = new MetadataBox();
                        duplicate.order(ByteOrder.LITTLE_ENDIAN);
                        // The int at the data start is added to it to give the root, and the int
                        // at the root is subtracted from the root to give valuesStart. For
                        // example, 12 at 440 gives root 452, and 8 at 452 gives 444, where the
                        // 16-bit record count is read.
                        int rootOffset = duplicate.getInt(duplicate.position());
                        int rootPosition = duplicate.position() + rootOffset;
                        metadataBox.data = duplicate;
                        metadataBox.dataStart = rootPosition;
                        int tableStartOffset = duplicate.getInt(rootPosition);
                        int valuesStart = rootPosition - tableStartOffset;
                        metadataBox.valuesStart = valuesStart;
                        metadataBox.recordCount = duplicate.getShort(valuesStart);
                        return metadataBox;
                    }
                } else {
                    break;
                }
            }
        }
        MetadataLog.report("Cannot read metadata.");
        return null;
    }
}
