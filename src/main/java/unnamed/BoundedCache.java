/*
 * A map that keeps only its maxSize most recently added entries.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BoundedCache extends LinkedHashMap<Object, Object> {
    public final int maxSize;
    public final int kind;

    public BoundedCache(int maxSize, int kind) {
        this.maxSize = maxSize;
        this.kind = kind;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
        return size() > maxSize;
    }
}
