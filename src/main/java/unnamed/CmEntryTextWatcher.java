/*
 * Typing in the centimetre field of the height dialog moves the feet and inch pickers. The value
 * is kept within the dialog's 91..242 cm, and nothing is moved while updateCmEntry itself is
 * writing the field.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public final class CmEntryTextWatcher implements TextWatcher {
    public final HeightPickerDialog dialog;
    public final AppCompatEditText cmEntry;
    public final View view;

    public CmEntryTextWatcher(HeightPickerDialog dialog, AppCompatEditText cmEntry, View view) {
        this.dialog = dialog;
        this.cmEntry = cmEntry;
        this.view = view;
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        if (dialog.updatingEntry) {
            return;
        }
        int cm = 0;
        try {
            cm = Integer.parseInt(cmEntry.getText().toString());
        } catch (Exception e) {
        }
        cm = Math.max(dialog.minHeightCm, Math.min(dialog.maxHeightCm, cm));
        dialog.updatingEntry = true;
        HeightPickerDialog.setHeightPickers(view, app.datee.core.DateeUtils.heightToFeetInches(cm));
        dialog.updatingEntry = false;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable text) {
    }
}
