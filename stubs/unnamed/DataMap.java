/*
 * Stands in for the string map (androidx ArrayMap) of a Firebase RemoteMessage's data.
 */
package unnamed;

import java.util.HashMap;

public class DataMap extends HashMap<String, String> {
    public DataMap(int capacity) {
        super(capacity);
    }
}
