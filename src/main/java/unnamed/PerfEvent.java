/*
 * Lite message with two optional int fields, whose presence is tracked by bits in bitField, and a
 * payload slot holding one of several message types chosen by payloadCase. Static setters write
 * fields on a given instance, and dynamicMethod answers the runtime's requests for schema,
 * instances, builders and the default.
 */
package unnamed;

public final class PerfEvent extends LiteMessage {
    private static final PerfEvent DEFAULT_INSTANCE;
    private int bitField;
    private int durationIndex;
    private int resultCode;
    /**
     * 0 means no payload is set; 3 marks TraceInfo and 4 SessionInfo.
     */
    private int payloadCase = 0;
    private Object payload;

    static {
        PerfEvent perfEvent = new PerfEvent();
        DEFAULT_INSTANCE = perfEvent;
        LiteMessage.registerDefault(PerfEvent.class, perfEvent);
    }

    public static PerfEventBuilder newBuilder() {
        return (PerfEventBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setDuration(PerfEvent perfEvent, int i) {
        // The value is stored one less than given, so passing 1 stores 0. Bit 1 marks the field as
        // present.
        perfEvent.durationIndex = i - 1;
        perfEvent.bitField |= 1;
    }

    public static void setResult(PerfEvent perfEvent, ResultType result) {
        perfEvent.resultCode = result.value;
        // Keeps the enum's numeric value, not the enum, and sets bit 2.
        perfEvent.bitField |= 2;
    }

    public static void setSessionInfo(PerfEvent perfEvent, SessionInfo sessionInfo) {
        // Setting either payload replaces the other, since both share payload and payloadCase.
        perfEvent.payload = sessionInfo;
        perfEvent.payloadCase = 4;
    }

    public static void setTraceInfo(PerfEvent perfEvent, TraceInfo traceInfo) {
        perfEvent.payload = traceInfo;
        perfEvent.payloadCase = 3;
    }

    @Override
    public final Object dynamicMethod(int i) {
        // The selector is shifted down by one: 1 returns the byte 1, 3 the schema info, 4 a new
        // message, 5 a builder over the default and 6 the default. Any other value throws
        // NullPointerException.
        int step = i - 1;
        if (step == 0) {
            return (byte) 1;
        }
        if (step != 2) {
            if (step != 3) {
                if (step != 4) {
                    if (step != 5) {
                        throw null;
                    }
                    return DEFAULT_INSTANCE;
                }
                return new PerfEventBuilder(DEFAULT_INSTANCE);
            }
            return new PerfEvent();
        }
        FieldVerifier durationCheck = FieldVerifier.DURATION_CHECK;
        FieldVerifier resultCheck = FieldVerifier.RESULT_CHECK;
        Object[] objArr = {"", "", "", "", durationCheck, MetricPayload.class, TraceInfo.class, SessionInfo.class, "", resultCheck};
        PerfEvent defaultInstance = DEFAULT_INSTANCE;
        return new MessageInfo(defaultInstance, "", objArr);
    }

    public final SessionInfo getSessionInfo() {
        // Any other payload case, including none, yields SessionInfo's default instance.
        if (this.payloadCase == 4) {
            return (SessionInfo) this.payload;
        }
        return SessionInfo.getDefaultInstance();
    }
}
