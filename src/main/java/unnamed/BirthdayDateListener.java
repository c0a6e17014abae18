/*
 * The birthday picked on the onboarding screen: kept as the "M/D/YYYY" birthday field (e.g.
 * 7/4/1990) and shown on the button.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

import datee.mobi.IncompleteProfile;

public final class BirthdayDateListener implements DatePickerDialog.OnDateSetListener {
    public final IncompleteProfile activity;
    public final int kind;

    public BirthdayDateListener(IncompleteProfile activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        // DatePicker's month is zero-based, as is Calendar's, so it passes through unchanged; the
        // time of day stays whatever getInstance read.
        calendar.set(year, month, dayOfMonth);
        activity.birthDate = calendar.getTime();
        // Only the stored text converts to a one-based month with no zero padding, so month 0 is
        // written as 1.
        DateeUtils.profileFields.put("birthday", (month + 1) + "/" + dayOfMonth + "/" + year);
        activity.dirty = true;
        // Both refreshes run after birthDate and the field are stored, so they read the new date.
        activity.updateBirthdayText();
        activity.updateNextButton();
    }
}
