/*
 * Exposes two nullable Long fields as a map keyed by Integer indexes 0 and 1, where a null field
 * is still put as an entry.
 */
package unnamed;

import java.util.HashMap;

public final class LongPairMap extends IndexedRecord {

    public Long first;

    public Long second;

    @Override
    public final HashMap toMap() {
        HashMap map = new HashMap();
        map.put(0, this.first);
        map.put(1, this.second);
        return map;
    }
}
