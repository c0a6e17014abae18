/*
 * Runs tasks on an executor either at once or after a delay. A delayed task starts only when
 * flush() is called at or after its due time, because nothing here polls the queue.
 */
package unnamed;

import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.concurrent.Executor;

public final class DelayedExecutor implements DelayedScheduler {
  	public final Executor executor;
  	public final PriorityQueue scheduledTasks;

  	public DelayedExecutor(Executor executor) {
    	this.scheduledTasks = new PriorityQueue();
    	this.executor = executor;
  	}

  	@Override
  	public final void schedule(Runnable task, long delay) {
    	// A zero or negative delay skips the queue.
    	if (delay <= 0) {
      		executor.execute(task);
      		return;
    	}
    
		long current = System.currentTimeMillis();
		// Example: a delay of 500 at time 1000 stores due time 1500, and a flush at 1499 leaves it
		// queued.
		long runTime = current + delay;
		DueTask delayedTask = new DueTask(task, runTime);
		PriorityQueue jobQueue = scheduledTasks;
		synchronized (jobQueue) {
      		jobQueue.add(delayedTask);
		}
  	}

	@Override
  	public final void flush() {
    	PriorityQueue queue;
    	// Due tasks are moved out under the lock and run after the lock is released, so schedule()
    	// is not blocked while they are handed over. The loop stops at the first head that is not
    	// yet due, which relies on DueTask ordering by runAt.
    	synchronized (scheduledTasks) {
      		if (scheduledTasks.isEmpty())
				return;

      		queue = new PriorityQueue();
      		long now = System.currentTimeMillis();

      		while (true) {
        		DueTask head = (DueTask) scheduledTasks.peek();
        		if (head == null)
					break;

        		if (head.runAt > now)
					break;

        		queue.add(scheduledTasks.poll());
			}
			
		}

    	PriorityQueue delayedTasks = queue;
    	// A PriorityQueue iterator has no defined order, so the due tasks of one flush reach the
    	// executor in no particular order.
    	Iterator iterator = delayedTasks.iterator();
		while (iterator.hasNext()) {
      		DueTask wrapper = (DueTask) iterator.next();
			try {
        		executor.execute(wrapper.runnable);
			} catch (RuntimeException e) {
				// a task that cannot be executed does not stop the remaining ones
			}
        }
    }
}
