/*
 * Stands in for a renamed copy of android.os.AsyncTask: the framework's AsyncTask does the work.
 */
package app.datee.core;

import android.os.AsyncTask;

public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
