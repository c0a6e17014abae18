/*
 * Wraps a frame number as a value object whose equality, hash and text all come from that number
 * alone.
 */
package unnamed;

public final class FrameId {
    public final long frameNumber;

    public FrameId(long frameNumber) {
        this.frameNumber = frameNumber;
    }

    /**
     * Static, so a raw number prints the same way without building a FrameId; 42 becomes Frame-42.
     */
    public static String format(long frameId) {
        return "Frame-" + frameId;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof FrameId) && this.frameNumber == ((FrameId) obj).frameNumber;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.frameNumber);
    }

    @Override
    public final String toString() {
        return format(this.frameNumber);
    }
}
