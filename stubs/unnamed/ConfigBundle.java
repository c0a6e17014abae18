/*
 * Stands in for CameraX's OptionsBundle: a fixed copy of configuration options.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the options in insertion order, unlike CameraX's OptionsBundle, which sorts them by option
 * id.
 */
public class ConfigBundle {
    public final Map<Object, Object> options;

    public ConfigBundle(ConfigBundle source) {
        this.options = source.options;
    }

    private ConfigBundle(Map<Object, Object> options) {
        this.options = Collections.unmodifiableMap(new LinkedHashMap<>(options));
    }

    public static ConfigBundle from(MutableOptions options) {
        return new ConfigBundle(options.options);
    }

    public Object get(Object key, Object defaultValue) {
        return options.containsKey(key) ? options.get(key) : defaultValue;
    }
}
