/*
 * Reads a whole InputStream into one byte array. readAllBytes fills a queue of growing chunks,
 * then passes the queue and the count of bytes read to joinBuffers, which joins them.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

public abstract class ByteStreams {
    /**
     * Consumes the queue and copies the first totalLength bytes of its chunks into one array. An
     * empty queue gives an empty array.
     */
    public static byte[] joinBuffers(ArrayDeque buffers, int totalLength) {
        if (buffers.isEmpty()) {
            return new byte[0];
        }
        byte[] first = (byte[]) buffers.remove();
        if (first.length == totalLength) {
            return first;
        }
        int remaining = totalLength - first.length;
        // copyOf also truncates. A 128-byte first chunk holding 100 bytes yields 100 bytes and the
        // loop never runs. For 600 bytes over chunks of 128 and 512, 472 bytes of the second land
        // at offset 128.
        byte[] result = Arrays.copyOf(first, totalLength);
        while (remaining > 0) {
            byte[] next = (byte[]) buffers.remove();
            int min = Math.min(remaining, next.length);
            System.arraycopy(next, 0, result, totalLength - remaining, min);
            remaining -= min;
        }
        return result;
    }

    public static byte[] readAllBytes(InputStream input) throws IOException {
        ArrayDeque buffers = new ArrayDeque(20);
        // highestOneBit(0) is 0, so the first chunk is 128 bytes.
        int bufferSize = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2));
        int totalRead = 0;
        // Chunk sizes run 128, 512, 2048 and 8192, then double, up to a total of 2147483639 bytes.
        while (totalRead < 2147483639) {
            int min = Math.min(bufferSize, 2147483639 - totalRead);
            byte[] buffer = new byte[min];
            buffers.add(buffer);
            int offset = 0;
            while (offset < min) {
                int n = input.read(buffer, offset, min - offset);
                if (n != -1) {
                    offset += n;
                    totalRead += n;
                } else {
                    return joinBuffers(buffers, totalRead);
                }
            }
            // small buffers grow fourfold, larger ones double
            long nextSize = (long) bufferSize * (bufferSize < 4096 ? 4 : 2);
            // The long product cannot overflow; a value above int range is clamped to
            // Integer.MAX_VALUE.
            if (!(nextSize > 2147483647L)) {
                if (nextSize < -2147483648L) {
                    bufferSize = Integer.MIN_VALUE;
                } else {
                    bufferSize = (int) nextSize;
                }
            } else {
                bufferSize = Integer.MAX_VALUE;
            }
        }
        // Bytes still unread at the ceiling raise an error instead of being silently dropped.
        if (input.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return joinBuffers(buffers, 2147483639);
    }
}
