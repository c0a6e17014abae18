/*
 * Receives a tap on one item of an alert whose message was a "::" list. The item goes to the
 * target fragment or a MyProfile host as a "selected_value" extra ("<tag>:__:<item>"), or to any
 * other host as the result text.
 */
package unnamed;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;

import app.datee.core.DialogResultListener;

import datee.mobi.common.MyProfile;

public final class MessageItemClickListener implements DialogInterface.OnClickListener {
    public final HeightPickerDialog dialog;
    public final String[] items;

    public MessageItemClickListener(HeightPickerDialog dialog, String[] items) {
        this.dialog = dialog;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent().putExtra("selected_value", dialog.getTag() + ":__:" + items[which]);
        Fragment target = dialog.getTargetFragment();
        if (target != null) {
            target.onActivityResult(dialog.getTargetRequestCode(), 1, intent);
        } else if (dialog.getActivity() instanceof MyProfile) {
            ((MyProfile) dialog.getActivity()).onActivityResult(1001, 1, intent);
        } else if (dialog.getActivity() != null) {
            ((DialogResultListener) dialog.getActivity()).onDialogResult(dialog.getTag(), false, items[which]);
        }
    }
}
