/*
 * Writes the app's log lines to the Android log under the tag "Datee".
 */
package unnamed;

import android.util.Log;

public final class Logger {
    public static void log(String message) {
        Log.d("Datee", String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e("Datee", String.valueOf(message));
    }
}
