/*
 * Stand-in for the Google Mobile Ads executors: the framework's serial and pool executors.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public final class AdsExecutors {
    public static final Executor background = AsyncTask.SERIAL_EXECUTOR;
    public static final Executor pool = AsyncTask.THREAD_POOL_EXECUTOR;
}
