/*
 * Stands in for Guava's ListenableFuture as CameraX uses it: a future completed once with a value,
 * a failure or a cancellation, whose listeners run on their executors when it completes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PendingFuture implements Future<Object> {
    private boolean done;
    private boolean cancelled;
    private Object value;
    private Throwable failure;
    private final List<Runnable> listeners = new ArrayList<>();

    public static PendingFuture immediate(Object value) {
        PendingFuture future = new PendingFuture();
        future.set(value);
        return future;
    }

    public boolean set(Object value) {
        return complete(value, null, false);
    }

    /**
     * A null failure is not rejected here, so the future completes as if set to null; Guava's
     * setException throws NullPointerException instead.
     */
    public boolean setException(Throwable failure) {
        return complete(null, failure, false);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // The stub ignores mayInterruptIfRunning, while Guava's AbstractFuture calls interruptTask
        // when it is true.
        return complete(null, null, true);
    }

    private boolean complete(Object value, Throwable failure, boolean cancelled) {
        List<Runnable> toRun;
        synchronized (this) {
            if (done) {
                return false;
            }
            done = true;
            this.value = value;
            this.failure = failure;
            this.cancelled = cancelled;
            notifyAll();
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : toRun) {
            listener.run();
        }
        return true;
    }

    public void addListener(Runnable listener, Executor executor) {
        // If execute throws, the exception escapes from addListener or from completion. Guava logs
        // it and still runs the remaining listeners.
        Runnable dispatch = () -> executor.execute(listener);
        synchronized (this) {
            if (!done) {
                listeners.add(dispatch);
                return;
            }
        }
        dispatch.run();
    }

    /** Completes this future the way the source completes. */
    public void follow(PendingFuture source) {
        source.addListener(() -> {
            try {
                set(source.get());
            } catch (ExecutionException e) {
                setException(e.getCause());
            } catch (CancellationException | InterruptedException e) {
                cancel(false);
            }
        }, CameraExecutors.directExecutor());
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        return result();
    }

    @Override
    public synchronized Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (!done) {
            long left = end - System.nanoTime();
            if (left <= 0) {
                throw new TimeoutException();
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return result();
    }

    private Object result() throws ExecutionException {
        if (cancelled) {
            throw new CancellationException("Task was cancelled.");
        }
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return value;
    }
}
