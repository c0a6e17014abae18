/*
 * Message type with one shared immutable default instance, presence bits in bitField0, an optional
 * nested message and retained unknown bytes. The base class Handler2 calls dynamicMethod with an
 * operation code to get what it needs for this type. Depending on the code that is a constant
 * flag, schema info, a new instance, a builder, the default instance or the lazily built parser.
 */
package unnamed;

public final class ProtoMessageData extends Handler2 {
    private static final ProtoMessageData DEFAULT_INSTANCE;
    /**
     * Bit 1 records whether the nested message is present and bit 2 the secondary field.
     */
    private int bitField0;
    private NestedMessageData innerMessage;
    private ImmutableBytes unknownFields;
    private static volatile MessageParser PARSER;

    public ProtoMessageData() {
        // Starts with no unknown bytes rather than null.
        this.unknownFields = ImmutableBytes.EMPTY;
    }

    public static ProtoMessageData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final NestedMessageData getInnerMessage() {
        // An unset field falls back to the nested type's default instance, so callers never get
        // null.
        NestedMessageData message = this.innerMessage;
        if (message == null) {
            message = NestedMessageData.getDefaultInstance();
        }
        return message;
    }

    public final boolean hasInnerMessage() {
        return (bitField0 & 1) != 0;
    }
    public final boolean hasSecondaryField() {
        return (bitField0 & 2) != 0;
    }

    public final ImmutableBytes getUnknownFields() {
        return unknownFields;
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, Handler2 arg) {
        byte b = 1;
        // The raw code is first mapped to an index; the switch has no case for index 1.
        switch (
            StringFormatter.methodIndex(methodToInvoke)
        ) {
            case 0:
                // Index 0 always answers with the byte 1, whatever the fields hold.
                return Byte.valueOf(b);

            case 2:
                Object[] objects = {
                    "", "", ""
                };
                ProtoMessageData defaultInstance = DEFAULT_INSTANCE;
                return new MessageSchemaInfo(defaultInstance, "", objects);

            case 3:
                return new ProtoMessageData();
            case 4:
                return new ProtoMessageDataBuilder(DEFAULT_INSTANCE);

            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser parser = PARSER;
                // Double-checked locking on the class: the volatile read skips the lock once a
                // parser exists, and the second read under the lock ensures only one parser is
                // created and published.
                if (parser == null) {
                    synchronized (ProtoMessageData.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultMessageParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;

            default:
                // Any index without a case throws a NullPointerException.
                throw null;
        }
    }

    static {
        // The instance is created before it is registered, so Handler2 never sees null for this
        // class.
        DEFAULT_INSTANCE = new ProtoMessageData();
        Handler2.registerDefaultInstance(ProtoMessageData.class, DEFAULT_INSTANCE);
    }
}
