/*
 * Waits on the onboarding email step, for at most maxWaitSeconds, until the email is reported
 * validated (EmailValidated push), then redraws the step. fetching keeps a second wait from
 * starting meanwhile.
 */
package unnamed;

import android.os.SystemClock;

import app.datee.core.AsyncTaskBase;

import datee.mobi.IncompleteProfile;

public final class EmailValidationResetTask extends AsyncTaskBase {
    public final IncompleteProfile activity;

    public EmailValidationResetTask(IncompleteProfile activity) {
        this.activity = activity;
        activity.fetching = true;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        for (int second = 0; second < activity.maxWaitSeconds && !DateeUtils.emailValidated && !activity.finished; second++) {
            SystemClock.sleep(1000L);
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        activity.fetching = false;
        if (DateeUtils.emailValidated && !activity.finished) {
            activity.updateStep();
        }
    }
}
