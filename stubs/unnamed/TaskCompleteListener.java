/*
 * Stands in for the Play services OnCompleteListener.
 */
package unnamed;

public interface TaskCompleteListener {
    void onTaskComplete(TaskHandle task);
}
