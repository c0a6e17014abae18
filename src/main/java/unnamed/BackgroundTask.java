/*
 * Background work of DateeUtils on android.os.AsyncTask: kind 1 looks up the device's public IP
 * address, kind 2 deletes old files from the photo cache directory given to execute. Subclasses
 * put their work in doWork and onResult.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import datee.mobi.Datee;

import java.io.File;

public class BackgroundTask extends AsyncTask<Object, Void, Object> {
    public final int kind;

    public BackgroundTask() {
        this(0);
    }

    public BackgroundTask(int kind) {
        this.kind = kind;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return doWork(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        onResult(result);
    }

    public Object doWork(Object[] params) {
        if (kind == 1) {
            String address = DateeUtils.sendHttpRequest("GET", "http://checkip.amazonaws.com", null, null, "").trim();
            if (address.startsWith("error") || !address.contains(".")) {
                address = DateeUtils.sendHttpRequest("GET", "http://whatismyip.akamai.com", null, null, "").trim();
            }
            DateeUtils.ipAddress = address.startsWith("error") || !address.contains(".") ? "127.0.0.1" : address;
            DateeUtils.ipAddressFetchTime = System.currentTimeMillis();
        } else if (kind == 2) {
            DateeUtils.deleteOldFiles((File) params[0]);
        }
        return null;
    }

    public void onResult(Object result) {
        if (kind == 1) {
            LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(new Intent("WriteDefaults"));
        }
    }
}
