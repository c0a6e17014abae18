/*
 * Stands in for Glide's listener that drops a lifecycle's request manager once the lifecycle ends.
 */
package unnamed;

public final class LifecycleRemover {
    public final Object retriever;
    public final Object lifecycle;

    public LifecycleRemover(Object retriever, Object lifecycle) {
        this.retriever = retriever;
        this.lifecycle = lifecycle;
    }
}
