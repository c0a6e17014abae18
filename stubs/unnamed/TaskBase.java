/*
 * Stands in for the Play services task wrapper base: the task it wraps.
 */
package unnamed;
public abstract class TaskBase {
    public final TaskHandle task;

    protected TaskBase(TaskHandle task) {
        this.task = task;
    }
}
