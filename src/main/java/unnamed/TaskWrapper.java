/*
 * Wraps a task handle by passing it unchanged to the base task class.
 */
package unnamed;

public final class TaskWrapper extends TaskBase
{
	public TaskWrapper (final TaskHandle task)
	{
		super (task);
	}
}
