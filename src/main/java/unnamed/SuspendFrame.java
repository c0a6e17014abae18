/*
 * Frame for a suspended call into owner.j, keeping results, pending call, label and index between
 * resumptions. invokeSuspend stores the resumed value, sets the sign bit of suspendFlags, and
 * re-enters owner.j with this frame.
 */
package unnamed;

import java.util.List;

public final class SuspendFrame extends ContinuationImpl {
    public final SuspendOwner owner;
    public List results;
    public PendingCall pendingCall;
    public int suspendFlags;
    public int label;
    public int index;
    public Object result;

    public SuspendFrame(SuspendOwner suspendOwner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = suspendOwner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendFlags |= Integer.MIN_VALUE;

        return this.owner.j(null, 0, 0, 0, null, this);
    }
}
