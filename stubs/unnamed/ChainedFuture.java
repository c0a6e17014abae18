/*
 * Stands in for CameraX's FutureChain: a future that completes as the future it wraps.
 */
package unnamed;

public class ChainedFuture extends PendingFuture {
    public ChainedFuture() {
    }

    public ChainedFuture(PendingFuture delegate) {
        follow(delegate);
    }
}
