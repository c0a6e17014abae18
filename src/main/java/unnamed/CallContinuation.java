/*
 * Continuation for a suspended SuspendingWorker call. invokeSuspend stores the resumed value in
 * result, sets the sign bit of resultFlags, and re-enters SuspendingWorker.run with this object,
 * whose fields carry the call's state across the suspension.
 */
package unnamed;

public final class CallContinuation extends ContinuationImpl {
    public SuspendingWorker stateMachine;
    public TaskDispatcher dispatcher;
    public Object result;
    public int resultFlags;
    public final SuspendingWorker this$0;

    public CallContinuation(SuspendingWorker worker, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = worker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resultFlags |= Integer.MIN_VALUE;
        return SuspendingWorker.run(this.this$0, this);
    }
}
