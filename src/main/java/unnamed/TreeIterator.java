/*
 * Walks the leaves of a binary rope of byte sequences from left to right. The deque holds
 * RopeNodes whose right subtrees are still unvisited. nextLeaf is computed one step ahead, so
 * hasNext is just a null check.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class TreeIterator implements Iterator {
    public final ArrayDeque<RopeNode> stack;

    public LeafBytes nextLeaf;

    public TreeIterator(ByteSequence root) {
        // A lone leaf root needs no stack; it is returned once and the iteration ends.
        if (!(root instanceof RopeNode)) {
            this.stack = null;
            this.nextLeaf = (LeafBytes) root;
            return;
        }
        RopeNode node = (RopeNode) root;
        ArrayDeque<RopeNode> arrayDeque = new ArrayDeque<>(node.depth);
        this.stack = arrayDeque;
        arrayDeque.push(node);
        ByteSequence left = node.left;
        while (left instanceof RopeNode) {
            RopeNode child = (RopeNode) left;
            arrayDeque.push(child);
            left = child.left;
        }
        // The leftmost leaf is kept even if it is empty; only later leaves are skipped when empty.
        this.nextLeaf = (LeafBytes) left;
    }

    @Override
    public final boolean hasNext() {
        return this.nextLeaf != null;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final LeafBytes next() {
        LeafBytes following;
        LeafBytes current = this.nextLeaf;
        if (current == null) {
            ErrorReporter.throwNoSuchElement();
            return null;
        }
        // Walk to the next non-empty leaf, skipping empty ones.
        while (true) {
            ArrayDeque<RopeNode> arrayDeque = this.stack;
            if (arrayDeque == null || arrayDeque.isEmpty()) {
                following = null;
                break;
            }
            // Trace for R(A, N(B, C)) with B empty: returning A pops R, pushes N and lands on B. B
            // is empty, so the loop pops N and stops at C.
            ByteSequence branch = arrayDeque.pop().right;
            while (branch instanceof RopeNode) {
                RopeNode child = (RopeNode) branch;
                arrayDeque.push(child);
                branch = child.left;
            }
            following = (LeafBytes) branch;
            if (following.size() != 0) {
                break;
            }
        }
        // Once the stack is empty, following is null, so hasNext turns false after current is
        // returned.
        this.nextLeaf = following;
        return current;
    }
}
