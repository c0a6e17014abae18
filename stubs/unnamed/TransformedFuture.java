/*
 * Stands in for Guava's chaining future, the result of FutureUtils.transformAsync.
 */
package unnamed;

public class TransformedFuture extends ChainedFuture {
}
