/*
 * Stands in for Guava's AsyncFunction: turns a future's value into the next future.
 */
package unnamed;

public interface AsyncTransform {
    PendingFuture apply(Object input) throws Exception;
}
