/*
 * Waits on the onboarding email step, for at most maxWaitSeconds, until the email is reported
 * validated (EmailValidated push), then redraws the step. fetching keeps a second wait from
 * starting meanwhile. It waits one second a round, so the tasks queued behind it (the resend
 * countdown) run between the rounds.
 */
package unnamed;

import android.os.SystemClock;

import app.datee.core.AsyncTaskBase;

import datee.mobi.IncompleteProfile;

public final class EmailValidationResetTask extends AsyncTaskBase {
    public final IncompleteProfile activity;
    public int seconds;

    public EmailValidationResetTask(IncompleteProfile activity) {
        this.activity = activity;
        activity.fetching = true;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        SystemClock.sleep(1000L);
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        if (!DateeUtils.emailValidated && !activity.finished && ++seconds < activity.maxWaitSeconds) {
            EmailValidationResetTask next = new EmailValidationResetTask(activity);
            next.seconds = seconds;
            next.execute(new Object[0]);
            return;
        }
        activity.fetching = false;
        if (DateeUtils.emailValidated && !activity.finished) {
            activity.updateStep();
        }
    }
}
