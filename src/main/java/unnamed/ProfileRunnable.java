/*
 * Onboarding screen updates on the main thread. Mode 2 moves to the first step that is not done
 * yet (or stays, when all are done) and redraws. Mode 0 runs 3 s after GPS updates started: with
 * still no location, it shows the "GPS required" alert, whose settings button opens the app's
 * settings (alert 4).
 */
package unnamed;

import datee.mobi.IncompleteProfile;
import datee.mobi.R;

public final class ProfileRunnable implements Runnable {
    public final IncompleteProfile activity;
    public final int mode;

    public ProfileRunnable(IncompleteProfile activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (activity.finished) {
            return;
        }
        if (this.mode == 2) {
            int step = DateeUtils.getFirstIncompleteStep(activity);
            if (step != 1) {
                activity.onboardingStep = step;
            }
            activity.updateStep();
        } else if (!DateeUtils.hasValidLocation()) {
            try {
                HeightPickerDialog.newViewAlert("", R.layout.gps_required_alert, false, true)
                        .show(new TransactionHelper(activity.getFragmentHost()), "alert:4");
            } catch (Exception e) {
            }
        }
    }
}
