/*
 * Message class with three byte-sequence fields and two longs. dynamicMethod serves its behavior
 * by index: an initialization flag, a message-info descriptor, a new instance, a builder, the
 * shared default instance or a parser. The static block creates that default and registers it with
 * Handler2.
 */
package unnamed;

public final class ProtoMessageLongs extends Handler2 {
    private ByteSequence firstBytes = EmptyBytes.EMPTY;
    /**
     * Each initializer copies the previous field, so all three start as EmptyBytes.EMPTY.
     */
    private ByteSequence secondBytes = firstBytes;
    private ByteSequence thirdBytes = secondBytes;
    private long firstValue;
    private long secondValue;
    private static final ProtoMessageLongs DEFAULT_INSTANCE;
    private static volatile MessageParser parserCache;

    @Override
    public final Object dynamicMethod(int method, Handler2 args) {
        switch (StringFormatter.methodIndex(method)) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                throw null;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ""});
            case 3:
                return new ProtoMessageLongs();
            case 4:
                return new ProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // The parser is built lazily, with a second read under the class lock so only one
                // gets created.
                MessageParser p = parserCache;
                if (p == null) {
                    synchronized (ProtoMessageLongs.class) {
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
        DEFAULT_INSTANCE = new ProtoMessageLongs();
        Handler2.registerDefaultInstance(ProtoMessageLongs.class, DEFAULT_INSTANCE);
    }
}
