/*
 * Back key on a settings dialog (kind 2 notification settings, 3 settings): reports "Ok" under
 * the dialog's tag to the host activity, which closes the dialog, and consumes the key.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.datee.core.DialogResultListener;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final BaseDialogFragment fragment;
    public final int kind;

    public DialogKeyListener(BaseDialogFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        DialogResultListener host = (DialogResultListener) fragment.getHostActivity();
        if (host != null && event.getAction() == KeyEvent.ACTION_UP) {
            host.onDialogResult(fragment.getTag(), false, "Ok");
        }
        return true;
    }
}
