/*
 * Stands in for the emoji library's metadata reader log: report writes a warning.
 */
package unnamed;

import android.util.Log;
public final class MetadataLog {

    public static void report(String message) {
        Log.w("MetadataLog", message);
    }
}
