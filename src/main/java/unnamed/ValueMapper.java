/*
 * Looks a key up in a map (kind 0), so that a list of keys can be sorted by their values.
 */
package unnamed;

import java.util.Map;
import java.util.function.Function;

public final class ValueMapper implements Function<String, Long> {
    public final Map<String, Long> map;
    public final int kind;

    public ValueMapper(Map<String, Long> map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public Long apply(String key) {
        return map.get(key);
    }
}
