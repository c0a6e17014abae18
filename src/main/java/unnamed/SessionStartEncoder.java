/*
 * Singleton encoder that writes a session event as three named fields: event type, session data
 * and application info.
 */
package unnamed;

import java.io.IOException;

public final class SessionStartEncoder implements Acceptor {
    public static final SessionStartEncoder INSTANCE;
    public static final FieldKey EVENT_TYPE_KEY;
    public static final FieldKey SESSION_DATA_KEY;
    public static final FieldKey APPLICATION_INFO_KEY;

    static {
        INSTANCE = new SessionStartEncoder();
        EVENT_TYPE_KEY = FieldKey.of("eventType");
        SESSION_DATA_KEY = FieldKey.of("sessionData");
        APPLICATION_INFO_KEY = FieldKey.of("applicationInfo");
    }

    @Override
    public final void encode(Object value, Object output) throws IOException {
        // A value of another type throws ClassCastException before anything is written.
        SessionEvent event = (SessionEvent) value;
        EncoderContext context = (EncoderContext) output;
        // The event type is always SESSION_START, whatever the event holds.
        EventType eventType = EventType.SESSION_START;
        context.add(EVENT_TYPE_KEY, eventType);
        context.add(SESSION_DATA_KEY, event.sessionData);
        context.add(APPLICATION_INFO_KEY, event.applicationInfo);
    }
}
