/*
 * Reads top-level boxes one 8-byte header at a time, widening to a 64-bit size when the size field
 * is 1, and decides from the first box whether the input is a heic ftyp. Without avoidAv1 it
 * answers right after the brand check; with it, it skips each payload and keeps scanning until an
 * mpvd box appears or the input ends.
 */
package unnamed;

import java.io.IOException;

/**
 * Sniffs whether the input starts with an ftyp box whose major brand is heic. If {@code avoidAv1} is set, the
 * following top-level boxes are scanned as well, and the input only matches once an mpvd box is found.
 */
public abstract class HeifSniffer {

  private static final int FOURCC_ftyp = 0x66747970;
  private static final int FOURCC_heic = 0x68656963;
  private static final int FOURCC_mpvd = 0x6D707664;

  public static boolean sniffHeif(ExtractorInput input, boolean avoidAv1) throws IOException {
    // Sixteen bytes, so a 64-bit size can be read into bytes 8 to 15 after the basic header.
    ParsableByteArray atom = new ParsableByteArray(16);
    boolean isFirstBox = true;

    while (true) {
      atom.reset(8);
      if (!input.readFully(atom.data, /* offset= */ 0, /* length= */ 8, /* allowEndOfInput= */ true)) {
        return false;
      }

      long atomSize = atom.readUnsignedInt();
      int atomType = atom.readInt();
      int headerSize = 8;
      // A size of 1 means that a 64-bit size follows the box type.
      if (atomSize == 1) {
        if (!input.readFully(atom.data, 8, 8, true)) {
          return false;
        }
        atomSize = atom.readLong();
        headerSize += 8;
      }

      // Rejects sizes smaller than their own header, e.g. a size of 0 or 4 against an 8-byte
      // header.
      if (atomSize < headerSize) {
        return false;
      }

      // Example: size 24 with an 8-byte header leaves 16 payload bytes.
      int payloadSize = (int) (atomSize - headerSize);

      if (isFirstBox) {
        // The payload must hold at least the major brand and minor version, 8 bytes in all.
        if (atomType != FOURCC_ftyp || payloadSize < 8) {
          return false;
        }
        atom.reset(4);
        input.peekFully(atom.data, 0, 4);
        if (atom.readInt() != FOURCC_heic) {
          return false;
        }
        if (avoidAv1) {
          input.skipFully(payloadSize);
          isFirstBox = false;
          continue;
        }
        return true;
      }

      if (atomType == FOURCC_mpvd) {
        return true;
      }

      isFirstBox = false;

      if (payloadSize != 0) {
        input.skipFully(payloadSize);
      }
    }
  }
}
