/*
 * Stands in for the Play services TaskExecutors: mainThread runs tasks on the main looper.
 */
package unnamed;

import android.os.Looper;

public final class TaskExecutorHolder {
    public static final HandlerExecutor mainThread = new HandlerExecutor(Looper.getMainLooper());
}
