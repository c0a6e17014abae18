/*
 * Stands in for the library's values wrapper: values by key; copy() gives an independent copy and
 * setValue sets one value.
 */
package unnamed;

import java.util.HashMap;
public final class ReadableWrapper {
    public final HashMap<String, Object> values;

    public ReadableWrapper() {
        this.values = new HashMap<>();
    }

    private ReadableWrapper(HashMap<String, Object> values) {
        this.values = new HashMap<>(values);
    }

    public ReadableWrapper copy() {
        return new ReadableWrapper(values);
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }
}
