/*
 * A button that an alert layout carries itself (kind 2): its id goes to the target fragment as an
 * "embeddedButton" extra ("<tag>:__:<id>"), or to the host as "embeddedButton:<id>", and the alert
 * closes as answered.
 */
package unnamed;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import app.datee.core.DialogResultListener;

public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public ButtonClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 2: {
                HeightPickerDialog dialog = (HeightPickerDialog) this.owner;
                Fragment target = dialog.getTargetFragment();
                if (target != null) {
                    Intent intent = new Intent().putExtra("embeddedButton", dialog.getTag() + ":__:" + view.getId());
                    target.onActivityResult(dialog.getTargetRequestCode(), 1, intent);
                } else if (dialog.getActivity() instanceof DialogResultListener) {
                    ((DialogResultListener) dialog.getActivity()).onDialogResult(dialog.getTag(), false, "embeddedButton:" + view.getId());
                }
                dialog.resultSent = true;
                dialog.dismiss();
                return;
            }
            default:
                return;
        }
    }
}
