/*
 * Stands in for the ads SDK's record base whose fields go by index: toMap lists them, and parse
 * reads a JSON object keyed by those indexes back into a map (numbers as Long, other values as
 * strings). parse gives null for an empty or unreadable text.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;
public abstract class IndexedRecord {

    public abstract HashMap toMap();

    public static HashMap<Integer, Object> parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            HashMap<Integer, Object> values = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                values.put(Integer.valueOf(key), value instanceof Number ? (Object) ((Number) value).longValue() : String.valueOf(value));
            }
            return values;
        } catch (JSONException | NumberFormatException e) {
            return null;
        }
    }
}
