/*
 * Delayed steps of the onboarding screen. Mode 1 ticks the resend countdown once a second. Mode 0
 * follows a refused location permission: it is not asked again, and the "GPS required" alert
 * offers the app's settings (alert 4).
 */
package unnamed;

import android.os.SystemClock;

import app.datee.core.AsyncTaskBase;

import datee.mobi.IncompleteProfile;
import datee.mobi.R;

public final class ProfileDelayTask extends AsyncTaskBase {
    public final IncompleteProfile activity;
    public final int mode;

    public ProfileDelayTask(IncompleteProfile activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        SystemClock.sleep(1000L);
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        if (activity.finished) {
            return;
        }
        if (this.mode == 1) {
            activity.updateResendCounter();
            return;
        }
        activity.permissionDenied = true;
        try {
            HeightPickerDialog.newViewAlert("", R.layout.gps_required_alert, false, true)
                    .show(new TransactionHelper(activity.getFragmentHost()), "alert:4");
        } catch (Exception e) {
        }
    }
}
