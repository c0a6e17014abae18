/*
 * Base exception for ID3 decoding failures; it carries a message and defines the ERROR_NAME
 * constant 0.
 */
package unnamed;

public abstract class Id3DecodeException extends Exception {
    public static final int ERROR_NAME = 0;

    public Id3DecodeException(String str) {
        super(str);
    }
}
