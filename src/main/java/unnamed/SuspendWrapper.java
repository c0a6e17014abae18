/*
 * Carries the state of a suspended call to SuspendOwner.invoke. On resume it stores the result,
 * sets the sign bit of stateLabel and calls back in with itself.
 */
package unnamed;

public final class SuspendWrapper extends ContinuationImpl {
    public final SuspendOwner owner;
    public Object result;
    public int stateLabel;
    public long offset;
    public Collector flowCollector;
    public SuspendWrapper(SuspendOwner owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is set before re-entry, so invoke receives the label flagged along with the
        // new result.
        this.stateLabel |= Integer.MIN_VALUE;
        return SuspendOwner.invoke(this.owner, this);
    }
}
