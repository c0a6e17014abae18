/*
 * The OK button of a multi-choice alert: the ticked items, joined with "::", go to the host as the
 * result text.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.datee.core.DialogResultListener;

/**
 * Sends the ticked items of a multi-choice alert, in index order and joined with "::", to the
 * dialog's activity through onDialogResult, along with the dialog's tag and false. For example,
 * items {A, B, C} with flags {true, false, true} give "A::C".
 */
public final class ItemsClickListener implements DialogInterface.OnClickListener {
    public final HeightPickerDialog dialog;
    public final CharSequence[] items;
    public final boolean[] checkedItems;
    public final int kind;

    public ItemsClickListener(HeightPickerDialog dialog, CharSequence[] items, boolean[] checkedItems, int kind) {
        this.dialog = dialog;
        this.items = items;
        this.checkedItems = checkedItems;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ArrayList<CharSequence> checked = new ArrayList<>();
        // checkedItems must be at least as long as items, since every index of items is read from
        // it.
        for (int index = 0; index < items.length; index++) {
            if (checkedItems[index]) {
                checked.add(items[index]);
            }
        }
        DialogResultListener host = (DialogResultListener) dialog.getActivity();
        // A dialog no longer attached to an activity returns null here, and then no result is
        // sent.
        if (host != null) {
            host.onDialogResult(dialog.getTag(), false, StringUtils.join("::", checked));
        }
    }
}
