/*
 * The birthday picked on the profile screen (kind 1): shown on the button and marked as a change.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import datee.mobi.common.MyProfile;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final MyProfile profile;
    public final int kind;

    public DateSetListener(MyProfile profile, int kind) {
        this.profile = profile;
        this.kind = kind;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        profile.setBirthday(month, dayOfMonth, year);
        profile.isDirty = true;
    }
}
