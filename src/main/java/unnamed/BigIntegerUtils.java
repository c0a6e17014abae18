/*
 * Converts nonnegative BigIntegers to big-endian byte arrays, either in their minimal
 * two's-complement form or fitted to an exact length. Negative input goes to ArgumentChecks.fail
 * and oversize input goes to SecurityFailures.raise, and each of those paths then returns null.
 */
package unnamed;

import java.math.BigInteger;
import java.util.Arrays;

public abstract class BigIntegerUtils {
    public static final ByteArrayPool bufferPool = new ByteArrayPool(16);

    public static byte[] toBytes(BigInteger n) {
        if (n.signum() != -1) {
            return n.toByteArray();
        }
        ArgumentChecks.fail("n must not be negative");
        return null;
    }

    public static byte[] toFixedLengthBytes(BigInteger integer, int length) {
        if (integer.signum() == -1) {
            ArgumentChecks.fail("integer must be nonnegative");
            return null;
        }
        // toByteArray adds a leading zero sign byte when the top bit is set, so 255 with length 1
        // first encodes as {0x00, 0xFF}, two bytes, and is then trimmed to {0xFF}.
        byte[] encoded = integer.toByteArray();
        int encodedLength = encoded.length;
        if (encodedLength == length) {
            return encoded;
        }
        if (encodedLength <= length + 1) {
            // One extra byte is allowed only when it is the sign byte.
            if (encodedLength == length + 1) {
                if (encoded[0] != 0) {
                    SecurityFailures.raise("integer too large");
                    return null;
                }
                return Arrays.copyOfRange(encoded, 1, encodedLength);
            }
            // A shorter encoding is right-aligned behind leading zeros, so 5 with length 4 becomes
            // {0, 0, 0, 5}.
            byte[] padded = new byte[length];
            System.arraycopy(encoded, 0, padded, length - encodedLength, encodedLength);
            return padded;
        }
        SecurityFailures.raise("integer too large");
        return null;
    }
}
