/*
 * Node that, when invoked, moves a completing job on to its next child or finishes it. It looks
 * for a child after the saved one and waits on it if it can; otherwise it closes the child list,
 * searches once more, and completes owner with the final state built from holder and value.
 */
package unnamed;

public final class CompletionHandler extends NodeBase {
    public final JobCore future;
    public final CompletingState node;
    public final ChildNode result;
    public final Object value;

    public CompletionHandler(JobCore future, CompletingState node, ChildNode result, Object value) {
        this.future = future;
        this.node = node;
        this.result = result;
        this.value = value;
    }

    @Override
    public final boolean isCancellable() {
        return false;
    }

    @Override
    public final void onFailure(Throwable thrown) {
        ChildNode saved = this.result;
        ChildNode next = JobCore.findNextChild(saved);
        JobCore owner = this.future;
        CompletingState holder = this.node;
        Object val = this.value;
        if (next != null && owner.waitForChild(holder, next, val)) {
            return;
        }
        // Completion happens only when the search after the close also finds no child, or
        // waitForChild refuses the one it finds.
        CloseToken token = new CloseToken(2);
        holder.list.close(token, 2);
        next = JobCore.findNextChild(saved);
        if (next != null && owner.waitForChild(holder, next, val)) {
            return;
        }
        owner.complete(owner.buildFinalState(holder, val));
    }
}
