/*
 * Hex digits for encoding request parameters, and decoding of hex replies (commons-codec).
 */
package unnamed;

import org.apache.commons.codec.DecoderException;

public final class Hex {
    public static final char[] digits = "0123456789abcdef".toCharArray();

    public static byte[] decode(char[] data) throws DecoderException {
        return org.apache.commons.codec.binary.Hex.decodeHex(data);
    }
}
