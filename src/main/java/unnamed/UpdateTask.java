/*
 * Reads the version the app store offers now and keeps it as the minimum version, which the
 * FrontPage's sync compares with the installed one. A page without a version leaves the minimum as
 * it was.
 */
package unnamed;

import android.os.AsyncTask;

import datee.mobi.Datee;

public final class UpdateTask extends AsyncTask<Void, Void, Float> {
    public final int kind;

    public UpdateTask(int kind) {
        this.kind = kind;
    }

    @Override
    protected final Float doInBackground(Void... params) {
        String storeVersion = app.datee.core.DateeUtils.fetchStoreVersion(Datee.appContext);
        float version = 0;
        try {
            version = Float.parseFloat(storeVersion);
        } catch (Exception ignored) {
        }
        return version;
    }

    @Override
    protected final void onPostExecute(Float version) {
        if (version > 0) {
            DateeUtils.minVersion = version;
            DateeUtils.saveSharedPrefs();
        }
    }
}
