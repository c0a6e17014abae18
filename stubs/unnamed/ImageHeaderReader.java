/*
 * Stands in for Glide's ImageHeaderParser: image type, EXIF orientation and alpha from a stream or
 * a buffer.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public interface ImageHeaderReader {
    ImageHeaderParser$ImageType getType(InputStream inputStream) throws IOException;

    ImageHeaderParser$ImageType getType(ByteBuffer byteBuffer) throws IOException;

    int getOrientation(InputStream inputStream, BufferPool pool) throws IOException;

    int getOrientation(ByteBuffer byteBuffer, BufferPool pool) throws IOException;

    boolean hasAlpha(InputStream inputStream, BufferPool pool) throws IOException;

    boolean hasAlpha(ByteBuffer byteBuffer, BufferPool pool) throws IOException;
}
