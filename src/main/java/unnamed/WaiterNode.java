package unnamed;

public final class WaiterNode {
    public volatile WaiterNode next;
    public volatile Thread thread;
    public static final WaiterNode SENTINEL = new WaiterNode(0);

    public WaiterNode() {
        AbstractFutureBase.ATOMIC_HELPER.putThread(this, Thread.currentThread());
    }

    // Creates a node without recording the current thread.
    public WaiterNode(int unused) {
    }
}
