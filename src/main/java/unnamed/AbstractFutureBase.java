/*
 * Stands in for the futures library's base that parks waiting threads: ATOMIC_HELPER records on a
 * WaiterNode the thread that waits on it.
 */
package unnamed;
public abstract class AbstractFutureBase {
    public static final AtomicHelper ATOMIC_HELPER = new AtomicHelper();

    public static final class AtomicHelper {
        public void putThread(WaiterNode waiter, Thread thread) {
            waiter.thread = thread;
        }
    }
}
