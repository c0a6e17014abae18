/*
 * Stand-in for Play services' OnCompleteListener: told when a task has completed.
 */
package unnamed;

public interface TaskCompleteListener {
    void onTaskComplete(TaskHandle task);
}
