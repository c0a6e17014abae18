/*
 * A reflection task that, when executed, passes the session's time through a reflected static
 * method and stores the result as the session time on the builder's SignalMessage. The constructor
 * takes a snapshot of the session time once, so execute never sees later changes to the session. A
 * null session makes the task do nothing.
 */
package unnamed;

import android.view.View;

import java.lang.ref.Reference;
import java.lang.reflect.InvocationTargetException;

public final class SessionTimeTask extends ReflectionTask {
    public final TrackedSession session;
    public long sessionId;

    public SessionTimeTask(TaskEnvironment environment, TaskInput input, int index, TrackedSession session) {
        super(environment, "CX4J+2yEJ2HtJzNjBSAFoPZxV3S124qFqsrwrEik3kHdsHRX3oIIB4d/zi0EQ0fu", "gfLiyhD2OvLSOj6bwf+kcmK11rwQ90aeBshxHD6xXgk=", input, index, 53);
        this.session = session;
        if (session != null) {
            long current = session.sessionTime;
            // A pending session whose view is gone is marked with -3
            if (current <= -2) {
                Reference viewReference = session.viewReference;
                // Only values of -2 or below are checked. A missing reference, or one whose view
                // is gone, rewrites them to -3, and the snapshot below picks up that rewrite.
                if ((viewReference != null ? (View) viewReference.get() : null) == null) {
                    session.sessionTime = -3L;
                }
            }
            this.sessionId = session.sessionTime;
        }
    }

    @Override // unnamed.ReflectionTask
    public final void execute() throws IllegalAccessException, InvocationTargetException {
        if (this.session != null) {
            long longValue = ((Long) method.invoke(null, Long.valueOf(this.sessionId))).longValue();
            MessageBuilder messageBuilder = this.builder;
            // ensureMutable runs before message is read, so the cast and the setter act on the
            // builder's current message.
            messageBuilder.ensureMutable();
            SignalMessage signalMessage = (SignalMessage) messageBuilder.message;
            signalMessage.setSessionTime(longValue);
        }
    }
}
