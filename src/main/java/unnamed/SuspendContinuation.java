/*
 * Continuation state for a suspending call on Suspender. j stores the resumed result, sets the
 * sign bit of resultFlags, and re-enters owner.invoke(0, this).
 */
package unnamed;

public final class SuspendContinuation extends y50 {
	public Object result;
	public int resultFlags;
	public AutoCloseable resource;
	public final Suspender owner;
	public int label;

	public SuspendContinuation(Suspender owner, y50 continuation) {
		super(continuation);
		this.owner = owner;
	}

	@Override
	public final Object j(Object result) {
		this.result = result;
		int flags = this.resultFlags | Integer.MIN_VALUE;
		this.resultFlags = flags;
		return this.owner.invoke(0, this);
	}
}
