/*
 * Message class with a header, a count and six byte-string fields, using the same indexed
 * dynamicMethod dispatch and registered default instance. The static parseFrom, newBuilder and
 * getParserForType all go through that default instance. No getter returns null: the header falls
 * back to ProtoHeader's default and the byte fields start as ByteString.EMPTY.
 */
package unnamed;

public final class ProtoRecord extends Handler2 {
    private int bitField0;
    private ProtoHeader header;
    private int count;
    private ByteString keyBytes;
    private ByteString valueBytes;
    private ByteString nameBytes;
    private ByteString typeBytes;
    private ByteString tagBytes;
    private ByteString extraBytes;
    private static final ProtoRecord DEFAULT_INSTANCE;
    private static volatile MessageParser parserCache;

    /**
     * All six byte fields share the single ByteString.EMPTY value until set.
     */
    public ProtoRecord() {
        this.keyBytes = ByteString.EMPTY;
        this.valueBytes = this.keyBytes;
        this.nameBytes = this.keyBytes;
        this.typeBytes = this.keyBytes;
        this.tagBytes = this.keyBytes;
        this.extraBytes = this.keyBytes;
    }

    /**
     * Parses with the default instance as the prototype and the given extension registry, and
     * casts the result back to ProtoRecord.
     */
    public static ProtoRecord parseFrom(ByteString data, ExtensionRegistry extensions) {
        return (ProtoRecord) Handler2.parseMessage(DEFAULT_INSTANCE, data, extensions);
    }

    public static ProtoRecordBuilder newBuilder() {
        return (ProtoRecordBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static MessageParser getParserForType() {
        return DEFAULT_INSTANCE.getParserInstance();
    }

    @Override
    public final Object dynamicMethod(int method, Handler2 args) {
        switch (StringFormatter.methodIndex(method)) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", "", "", ""});
            case 3:
                return new ProtoRecord();
            case 4:
                return new ProtoRecordBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Lazy parser creation with a recheck under the class lock, so only one parser
                // gets created.
                MessageParser p = parserCache;
                if (p == null) {
                    synchronized (ProtoRecord.class) {
                        p = parserCache;
                        if (p == null) {
                            parserCache = p = new ReflectiveParser(DEFAULT_INSTANCE);
                        }
                    }
                }

                return p;
        }
    }

    static {
        DEFAULT_INSTANCE = new ProtoRecord();
        Handler2.registerDefaultInstance(ProtoRecord.class, DEFAULT_INSTANCE);
    }

    /**
     * Falls back to ProtoHeader.getDefaultInstance() when no header has been set.
     */
    public final ProtoHeader getHeader() {
        ProtoHeader result;
        if (this.header != null) {
            result = this.header;
            if (result == null) {
                result = ProtoHeader.getDefaultInstance();
            }
        } else {
            result = ProtoHeader.getDefaultInstance();
        }

        return result;
    }

    public final ByteString getKey() {
        return this.keyBytes;
    }

    public final ByteString getValue() {
        return this.valueBytes;
    }

    public final ByteString getName() {
        return this.nameBytes;
    }

    public final ByteString getType() {
        return this.typeBytes;
    }

    public final ByteString getTag() {
        return this.tagBytes;
    }

    public final ByteString getExtra() {
        return this.extraBytes;
    }

    public final int getCount() {
        return this.count;
    }

    /**
     * Resets count to 0, the value an unset int field reads as.
     */
    public final void clearCount() {
        this.count = 0;
    }

    /**
     * Bit 0 of bitField0 records that a header was set; the byte setters and clearCount leave the
     * bits alone.
     */
    public final void setHeader(ProtoHeader value) {
        this.header = value;
        this.bitField0 |= 1;
    }

    public final void setKey(ByteSource value) {
        // getClass() throws NullPointerException on null before the assignment, so the field never
        // becomes null; each byte setter below uses the same check.
        value.getClass();
        this.keyBytes = value;
    }

    public final void setValue(ByteSource value) {
        value.getClass();
        this.valueBytes = value;
    }

    public final void setName(ByteSource value) {
        value.getClass();
        this.nameBytes = value;
    }

    public final void setType(ByteSource value) {
        value.getClass();
        this.typeBytes = value;
    }

    public final void setTag(ByteSource value) {
        value.getClass();
        this.tagBytes = value;
    }

    public final void setExtra(ByteSource value) {
        value.getClass();
        this.extraBytes = value;
    }
}
