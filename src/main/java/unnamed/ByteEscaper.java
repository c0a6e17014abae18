/*
 * Turns a byte sequence into printable text. Double quote, apostrophe and backslash get a leading
 * backslash, and bytes 32 to 126 pass through as characters. Other bytes not matched by a case
 * become a backslash and three octal digits.
 */
package unnamed;

public abstract class ByteEscaper {
	public static final Escaper ESCAPER = new Escaper(1);

	public static String escapeBytes(fe6 bytes) {
		// The capacity starts at the input length, which is the exact output size when no byte
		// needs escaping.
		StringBuilder result = new StringBuilder(bytes.i());
		int i = 0;
		while(i < bytes.i()) {
			byte b = bytes.d(i);
			switch (b) {
				case 34: {
					result.append("\\\"");
					break;
				}
				case 39: {
					result.append("\\\'");
					break;
				}
				case 92: {
					result.append("\\\\");
					break;
				}
				case 7: {
					result.append("");
					break;
				}
				case 8: {
					result.append("");
					break;
				}
				case 9: {
					result.append("");
					break;
				}
				case 10: {
					result.append("");
					break;
				}
				case 11: {
					result.append("");
					break;
				}
				case 12: {
					result.append("");
					break;
				}
				case 13: {
					result.append("");
					break;
				}
				default: {
					if(b >= 32 && b <= 126) {
						result.append(((char)b));
					} else {
						// three-digit octal escape
						result.append('\\');
						// Because b is a signed byte, >>> works on the sign-extended int, and the
						// mask with 3 keeps only bits 6 and 7. For example, byte 0xC8 (-56) gives
						// the digits 3, 1 and 0, written as \310.
						result.append(((char)(((b >>> 6 & 3)) + 48)));
						result.append(((char)(((b >>> 3 & 7)) + 48)));
						result.append(((char)(((b & 7)) + 48)));
					}
				}
			}
			++i;
		}
		return result.toString();
	}
}
