/*
 * Read-only config values: empty by default through Collections.emptyMap(), or a snapshot copied
 * from a builder.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ConfigMap {
    public final Map map;

    public ConfigMap() {
        this.map = Collections.emptyMap();
    }

    public ConfigMap(ConfigBuilder header) {
        Map map = header.values;
        // The HashMap copy means later changes to header.values don't show through this map.
        this.map = Collections.unmodifiableMap(new HashMap(map));
    }
}
