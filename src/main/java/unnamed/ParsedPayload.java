/*
 * Holds a parsed payload's parts side by side as public fields (number, lists, header, body, codec
 * objects, raw bytes) with no behaviour of its own.
 */
package unnamed;

import java.util.ArrayList;

public final class ParsedPayload {
    public Double numericValue;
    public ArrayList itemList;
    public PayloadBody body;
    public PayloadHeader header;
    public ArrayList entryList;
    public PayloadDecoder decoder;
    public PayloadEncoder encoder;
    public PayloadCodec codec;
    public byte[] rawBytes;
}
