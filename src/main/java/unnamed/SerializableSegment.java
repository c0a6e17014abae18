/*
 * A Serializable SegmentBase built with super(0); cachedIndex and timer are transient, so after
 * deserialization they are 0 and null.
 */
package unnamed;

import java.io.Serializable;

public final class SerializableSegment extends SegmentBase implements Serializable {

    public transient int cachedIndex;

    public transient SegmentTimer timer;

    public SerializableSegment() {
        super(0);
    }
}
