/*
 * The server reported this user's email as validated (kind 1, onboarding screen): the flag is
 * stored and the current step redrawn.
 */
package unnamed;

import datee.mobi.IncompleteProfile;

public final class EmailValidatedRunnable implements Runnable {
    public final IncompleteProfile activity;
    public final int kind;

    public EmailValidatedRunnable(IncompleteProfile activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        DateeUtils.emailValidated = true;
        DateeUtils.saveSharedPrefs();
        if (!activity.finished) {
            activity.updateStep();
        }
    }
}
