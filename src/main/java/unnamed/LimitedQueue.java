/*
 * A queue of at most maxSize entries. Kind 0 holds the likes of the last day (TimedEntry, oldest
 * first) and refuses a new like while it is full; kind 1 drops its oldest entry to make room.
 */
package unnamed;

import java.util.ArrayDeque;

public final class LimitedQueue extends ArrayDeque<Object> {
    public final int kind;
    public int maxSize;

    public LimitedQueue(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean add(Object entry) {
        if (isLimitReached()) {
            if (kind == 0) {
                return false;
            }
            pollFirst();
        }
        return super.add(entry);
    }

    public boolean isLimitReached() {
        if (kind == 0) {
            long dayAgo = System.currentTimeMillis() / 1000L - 86400L;
            while (!isEmpty() && ((TimedEntry) peekFirst()).timestamp < dayAgo) {
                pollFirst();
            }
        }
        return size() >= maxSize;
    }
}
