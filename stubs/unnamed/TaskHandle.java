/*
 * Stands in for the Play services Task: a result or an exception set once (or a task made already
 * complete), with complete, success and failure listeners. a(listener) and addCompleteListener are
 * addOnCompleteListener; complete listeners run on the main thread, the others on the executor
 * given.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * This stub has no cancelled state and no isCanceled or cancel listeners, unlike the Play services
 * Task.
 */
public class TaskHandle {
    private boolean complete;
    private Object result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    public TaskHandle() {
    }

    /** A task already complete: successful with the result, or failed. */
    public TaskHandle(boolean successful, Object result) {
        if (successful) {
            setResult(result);
        } else {
            setException(new Exception("Task failed"));
        }
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Object getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            // Here a failed task throws a plain RuntimeException that wraps its exception, where
            // Play services throws its RuntimeExecutionException.
            throw new RuntimeException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public void setResult(Object result) {
        finish(result, null);
    }

    public void setException(Exception exception) {
        finish(null, exception);
    }

    private void finish(Object result, Exception exception) {
        List<Runnable> listeners;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            listeners = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    private void whenComplete(Runnable listener) {
        synchronized (this) {
            if (!complete) {
                pending.add(listener);
                return;
            }
        }
        listener.run();
    }

    public TaskHandle a(TaskCompleteListener listener) {
        return addOnCompleteListener(listener);
    }

    public TaskHandle addCompleteListener(TaskCompleteListener listener) {
        return addOnCompleteListener(listener);
    }

    public TaskHandle addOnCompleteListener(TaskCompleteListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        whenComplete(() -> main.post(() -> listener.onTaskComplete(this)));
        return this;
    }

    public TaskHandle addOnSuccessListener(Executor executor, SuccessListener listener) {
        whenComplete(() -> {
            if (isSuccessful()) {
                executor.execute(() -> listener.onSuccess(result));
            }
        });
        return this;
    }

    public TaskHandle addOnFailureListener(Executor executor, FailureListener listener) {
        whenComplete(() -> {
            if (!isSuccessful()) {
                executor.execute(() -> listener.onFailure(exception));
            }
        });
        return this;
    }
}
