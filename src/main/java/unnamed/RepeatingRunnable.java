/*
 * Runnable whose index 0 posts a copy with index 1 onto the owner's executor; any other index
 * calls owner.flush() directly, so index 0 defers the flush by one executor hop.
 */
package unnamed;

public final class RepeatingRunnable implements Runnable {
	public final int index;

	public final Owner owner;

	public RepeatingRunnable(Owner owner, int index) {
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final void run() {
		int index = this.index;
		switch(index) {
			case 0: {
				RepeatingRunnable runnable = new RepeatingRunnable(this.owner, 1);
				this.owner.executor.execute(runnable);
				return;
			}
		}

		this.owner.flush();
	}
}
