/*
 * Task that reads the current time by invoking the reflective method with a null receiver and
 * writes it to the wrapper's delegate under the wrapper's lock. When baseTime is non-zero it also
 * writes the start time and the difference: a base of 1000 and a time of 1600 give an elapsed
 * value of 600.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public final class TimestampUpdateTask extends BaseTask {
    public final long baseTime;

    public TimestampUpdateTask(Scope lifecycle, Callback callback, long baseTime, int flags) {
        super(lifecycle, "", "", callback, flags, 25);
        this.baseTime = baseTime;
    }

    @Override
    public final void updateTimes() throws IllegalAccessException, InvocationTargetException {
        long now = (long) method.invoke(null);
        ForwardingBase builder = this.wrapper;
        synchronized (builder) {
            builder.ensureInitialized();
            ((TimestampWriter) builder.delegate).setTimestamp(now);
            if (this.baseTime != 0L) {
                builder.ensureInitialized();
                ((TimestampWriter) builder.delegate).setElapsedTime(now - this.baseTime);
                builder.ensureInitialized();
                ((TimestampWriter) builder.delegate).setStartTime(this.baseTime);
            }

        }
    }
}
