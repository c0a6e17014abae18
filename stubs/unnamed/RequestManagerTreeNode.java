/*
 * Stands in for Glide's RequestManagerTreeNode.
 */
package unnamed;

public interface RequestManagerTreeNode {
}
