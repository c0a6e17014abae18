/*
 * Image header reader that answers only orientation, taken from the EXIF Orientation tag; the type
 * is always UNKNOWN and hasAlpha is always false. The ByteBuffer overload wraps the buffer in a
 * stream and delegates to the InputStream overload, so both inputs share one parsing path.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public final class ExifOrientationParser implements ImageHeaderReader
{
    @Override
    public final ImageHeaderParser$ImageType getType(final InputStream inputStream) {
        return ImageHeaderParser$ImageType.UNKNOWN;
    }
    
    @Override
    public final int getOrientation(final InputStream inputStream, final BufferPool pool) throws IOException {
        // The tag is read with 1 as the first argument; a result of 0 is returned as -1, and any
        // other value, for example 6, is returned unchanged.
        final int orientation = new ExifReader(inputStream).readIntAttribute(1, "Orientation");
        return (orientation == 0) ? -1 : orientation;
    }
    
    @Override
    public final ImageHeaderParser$ImageType getType(final ByteBuffer byteBuffer) {
        return ImageHeaderParser$ImageType.UNKNOWN;
    }
    
    @Override
    public final int getOrientation(final ByteBuffer byteBuffer, final BufferPool pool) throws IOException {
        AtomicReference sharedBuffer = ByteBufferStreams.sharedBuffer;
        // The buffer is read through a stream view, so the InputStream path parses it.
        return this.getOrientation(new ByteBufferReadStream(byteBuffer), pool);
    }
    
    @Override
    public final boolean hasAlpha(final ByteBuffer byteBuffer, final BufferPool pool) {
        return false;
    }
    
    @Override
    public final boolean hasAlpha(final InputStream inputStream, final BufferPool pool) {
        return false;
    }
}
