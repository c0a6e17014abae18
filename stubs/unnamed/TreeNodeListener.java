/*
 * Stands in for Glide's tree node wrapper of the lifecycle request manager retriever.
 */
package unnamed;

public final class TreeNodeListener implements RequestManagerTreeNode {
    public final Object retriever;
    public final RequestManagerTreeNode node;

    public TreeNodeListener(Object retriever, RequestManagerTreeNode node) {
        this.retriever = retriever;
        this.node = node;
    }
}
