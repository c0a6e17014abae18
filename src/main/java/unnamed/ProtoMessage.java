/*
 * Protobuf-lite style message with one enum status field, which is stored as its number. A shared
 * default instance is registered with the base class when the class loads. dynamicMethod answers
 * the base class's requests for an initialized marker, message info, new instances, builders, the
 * default instance and a lazily made parser.
 */
package unnamed;

public final class ProtoMessage extends Handler2 {
    private static volatile MessageParser parser;
    private static final ProtoMessage defaultInstance = new ProtoMessage();
    /**
     * getStatus maps any number that has no enum constant to UNRECOGNIZED.
     */
    private int statusCode_ = 0;

    static {
        Handler2.registerDefaultInstance(ProtoMessage.class, defaultInstance);
    }

    public static ProtoMessageBuilder newBuilder() {
        return (ProtoMessageBuilder) defaultInstance.createBuilder();
    }

    public static ProtoMessage getDefaultInstance() {
        return defaultInstance;
    }

    public final void setStatus(ProtoStatusCode status) {
        this.statusCode_ = status.getNumber();
    }

    @Override
    public final Object dynamicMethod(int method, Handler2 arg2) {
        // Kind 0 returns byte 1, and kinds 2 to 6 are handled below; any other kind reaches throw
        // null, which throws NullPointerException.
        int kind = StringFormatter.ordinalOf(method);
        if (kind == 0) {
            return (byte) 1;
        }
        if (kind != 2) {
            if (kind != 3) {
                if (kind == 4) {
                    return new ProtoMessageBuilder(defaultInstance);
                }
                if (kind == 5) {
                    return defaultInstance;
                }
                if (kind != 6) {
                    throw null;
                }
                // Double-checked locking on the volatile field means only one DefaultMessageParser
                // is kept even when threads race.
                MessageParser result = parser;
                if (result == null) {
                    synchronized (ProtoMessage.class) {
                        result = parser;
                        if (result == null) {
                            result = new DefaultMessageParser(defaultInstance);
                            parser = result;
                        }
                    }
                }
                return result;
            }
            return new ProtoMessage();
        }
        Object[] objects = {""};
        ProtoMessage protoMessage = defaultInstance;
        return new RawMessageInfo(protoMessage, "", objects);
    }

    public final ProtoStatusCode getStatus() {
        ProtoStatusCode status = ProtoStatusCode.forNumber(statusCode_);
        return status == null ? ProtoStatusCode.UNRECOGNIZED : status;
    }
}
