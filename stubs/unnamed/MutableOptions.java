/*
 * Stands in for CameraX's MutableOptionsBundle: configuration options by key.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class MutableOptions {
    public final LinkedHashMap<Object, Object> options = new LinkedHashMap<>();

    public void insert(Object key, Object value) {
        options.put(key, value);
    }
}
