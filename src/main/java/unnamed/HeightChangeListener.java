/*
 * A change of the feet (index 0) or inch (index 1) picker of the height dialog refills its
 * centimetre field.
 */
package unnamed;

import android.view.View;
import android.widget.NumberPicker;

public final class HeightChangeListener implements NumberPicker.OnValueChangeListener {
    public final HeightPickerDialog dialog;
    public final View view;
    public final int index;

    public HeightChangeListener(HeightPickerDialog dialog, View view, int index) {
        this.dialog = dialog;
        this.view = view;
        this.index = index;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        dialog.updateCmEntry(view);
    }
}
