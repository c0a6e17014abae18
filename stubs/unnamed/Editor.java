/*
 * Stands in for the editor of the library's preferences store: put keeps a value under its key.
 */
package unnamed;

import java.util.HashMap;
public final class Editor {
    public final HashMap<Object, Object> values = new HashMap<>();

    public void put(Object key, Object value) {
        values.put(key, value);
    }
}
