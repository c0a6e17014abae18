/*
 * Stands in for a ListenableFuture whose cancellation does not reach the future it follows
 * (FutureUtils.nonCancelling).
 */
package unnamed;

public class ListenableValue extends PendingFuture {
}
