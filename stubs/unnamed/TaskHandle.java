/*
 * Stand-in for Play services' Task, for tasks that are already complete: a listener added to it is
 * told at once. The listener method has three names in the callers (a, addOnCompleteListener,
 * addCompleteListener).
 */
package unnamed;

public final class TaskHandle {

    final boolean successful;
    final Object result;

    public TaskHandle(boolean successful, Object result) {
        this.successful = successful;
        this.result = result;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Object getResult() {
        return result;
    }

    public TaskHandle addOnCompleteListener(TaskCompleteListener listener) {
        listener.onTaskComplete(this);
        return this;
    }

    public TaskHandle a(TaskCompleteListener listener) {
        return addOnCompleteListener(listener);
    }

    public TaskHandle addCompleteListener(TaskCompleteListener listener) {
        return addOnCompleteListener(listener);
    }
}
