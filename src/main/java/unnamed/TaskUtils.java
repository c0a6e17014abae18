/*
 * Awaits a g78 task from a continuation. A finished task yields its exception, a
 * CancellationException if d is set, or its value at once. Otherwise a pv is built from the
 * continuation, a DialogCallback wrapping it is registered on the task, and pv.s() is returned.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public abstract class TaskUtils {
	public static final Object awaitResult(g78 task, zd1 continuation) {
		try {
			if (task.j()) {
				Exception exception = task.h();
				if (exception != null) {
					throw exception;
				}
				if (task.d) {
					throw new CancellationException("Task " + task + " was cancelled normally.");
				}
				return task.i();
			}
			pv pending = new pv(1, jo7.a(continuation));
			pending.t();
			task.b(kj0.Z, new DialogCallback(22, pending));
			return pending.s();
		} catch (Throwable undeclared) {
			// Any Throwable, including the task's own Exception, leaves this method unwrapped.
			throw rethrow(undeclared);
		}
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
