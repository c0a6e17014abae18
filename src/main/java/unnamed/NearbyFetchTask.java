/*
 * Asks the stats host how much the listed users are liked ("u" the ids joined by ":", "r" the
 * matches page's request tag). Each reply line "id:a:b" gives the like count max(1, (a+b)/2),
 * which the matches page shows on the card; the card is drawn again afterwards.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.HashMap;

public final class NearbyFetchTask extends AsyncTask<String, Void, Void> {
    public final int kind;
    public final HotOrNotFragment fragment;

    public NearbyFetchTask(int kind, HotOrNotFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    protected final Void doInBackground(String... ids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("u", ids[0]);
        params.put("r", this.fragment.requestId);
        String reply = DateeUtils.sendHttpRequest("POST", "http://" + DateeUtils.statsHost + "/st/r", params, null, "");
        for (String line : reply.split("\n")) {
            String[] fields = line.split(":");
            if (fields.length >= 3 && !line.startsWith("request_id:") && !line.startsWith("params:")) {
                int count = (DateeUtils.parseIntClamped(0, Integer.MIN_VALUE, Integer.MAX_VALUE, fields[1])
                        + DateeUtils.parseIntClamped(0, 0, Integer.MAX_VALUE, fields[2])) / 2;
                DateeUtils.pendingMap.put(fields[0], "" + Math.max(count, 1));
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        this.fragment.bindListing(null, false);
    }
}
