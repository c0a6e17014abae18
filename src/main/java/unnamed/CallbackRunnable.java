/*
 * Runs one background job picked by type. Type 28 fetches DirectMessageOptions' free-message
 * stats (get_dm_stats) and hands the reply to the screen on its UI thread.
 */
package unnamed;

import android.app.Activity;

import datee.mobi.DirectMessageOptions;

public final class CallbackRunnable implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;

    /**
     * The arguments come in a different order from the fields: first, then the type code, then
     * second. For type 28, first is a query string and second is a ScrollListener3.
     */
    public CallbackRunnable(Object first, int type, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Only type 28 does any work; any other type returns at once.
        switch (this.type) {
            case 28:
                String str = (String) this.first;
                ScrollListener3 callback = (ScrollListener3) this.second;
                String result = "error";
                try {
                    // The query is session=<id>&<first>. first is appended exactly as given, with
                    // no encoding added here.
                    String response = new DataHolder(8).requestMessages(0L, "get_dm_stats", "session=" + DateeUtils.sessionId + "&" + str, "");
                    if (!response.startsWith("duplicate_request")) {
                        // String.split treats blockSeparator as a regular expression. The second
                        // piece becomes the result, so a reply of head<sep>7 yields 7. With fewer
                        // than two pieces the result stays error.
                        String[] parts = response.split(app.datee.core.DateeUtils.blockSeparator);
                        if (parts.length >= 2) {
                            result = parts[1];
                        }
                    }
                } catch (Exception unused) {
                    // the result stays "error"
                }
                Activity activity = (DirectMessageOptions) callback.owner;
                int requestId = DirectMessageOptions.defaultValue;
                // This runs after every outcome of the request, whether success, a
                // duplicate_request reply or an exception. The screen therefore gets a
                // DispatchRunnable2 with code 5, carrying error when nothing was parsed.
                activity.runOnUiThread(new DispatchRunnable2(activity, 5, result));
                return;
        }
    }
}
