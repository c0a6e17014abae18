/*
 * Holds the values of an ID3 MLLT frame: the reference spacing in MPEG frames, bytes and
 * milliseconds, and two arrays of deviation bit counts. equals and hashCode cover all five fields,
 * with the arrays compared by content.
 */
package unnamed;

import java.util.Arrays;

public final class MpegLocationLookupFrame extends Id3Frame {
    /**
     * Kept as given. The arrays are stored as passed, so later changes by the caller change this
     * frame too.
     */
    public final int bytesBetweenReference;
    public final int[] bitsForBytesDeviation;
    public final int[] bitsForMillisecondsDeviation;
    public final int millisecondsBetweenReference;
    public final int mpegFramesBetweenReference;

    public MpegLocationLookupFrame(
            int mpegFramesBetweenReference,
            int bytesBetweenReference, int millisecondsBetweenReference, int[] bitsForBytesDeviation, int[] bitsForMillisecondsDeviation) {
        // Passes the MLLT frame identifier to Id3Frame.
        super("MLLT");
        this.mpegFramesBetweenReference = mpegFramesBetweenReference;
        this.bytesBetweenReference = bytesBetweenReference;
        this.millisecondsBetweenReference = millisecondsBetweenReference;
        this.bitsForBytesDeviation = bitsForBytesDeviation;
        this.bitsForMillisecondsDeviation = bitsForMillisecondsDeviation;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so only another MpegLocationLookupFrame can be equal.
        if (obj == null || MpegLocationLookupFrame.class
                != obj.getClass()) {
            return false;
        }
        MpegLocationLookupFrame mpegLocationLookupFrame = (
                MpegLocationLookupFrame) obj;
        return mpegFramesBetweenReference == mpegLocationLookupFrame.mpegFramesBetweenReference
                && bytesBetweenReference == mpegLocationLookupFrame.bytesBetweenReference
                && millisecondsBetweenReference == mpegLocationLookupFrame.millisecondsBetweenReference
                && Arrays.equals(bitsForBytesDeviation, mpegLocationLookupFrame.bitsForBytesDeviation)
                && Arrays.equals(bitsForMillisecondsDeviation, mpegLocationLookupFrame.bitsForMillisecondsDeviation);
    }

    @Override
    public final int hashCode() {
        // Combines the fields in 31-multiplier order, starting at 527. Example: 1, 2, 3 and two
        // empty arrays (hash 1 each) give ((((528*31+2)*31+3)*31)+1)*31+1 = 487681585. A null
        // array contributes 0.
        return Arrays.hashCode(
                bitsForMillisecondsDeviation)
                + ((Arrays.hashCode(bitsForBytesDeviation)
                        + ((((527 + mpegFramesBetweenReference) * 31) + bytesBetweenReference) * 31 + millisecondsBetweenReference) * 31) * 31);
    }
}
