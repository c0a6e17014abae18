/*
 * Stands in for androidx DialogFragment (androidx.fragment), on the framework's android.app
 * DialogFragment (through BaseFragment).
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class BaseDialogFragment extends BaseFragment {
    private boolean dismissReported;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return onCreateDialog();
    }

    /**
     * Makes the dialog this fragment shows.
     */
    public Dialog onCreateDialog() {
        return super.onCreateDialog(null);
    }

    /*
     * As in androidx, a dismissal that the dialog reports after the fragment has left its activity
     * (its message was already on its way) is not passed on.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setDismissMessage(Message.obtain(new Handler(Looper.getMainLooper()), () -> {
                if (getActivity() != null) {
                    onDismiss(dialog);
                }
            }));
        }
    }

    /**
     * Adds this dialog to the transaction under the tag, commits it and so shows the dialog.
     */
    public void show(TransactionHelper transaction, String tag) {
        show(transaction.transaction, tag);
    }

    /*
     * androidx calls onDismiss at once, while the fragment is still attached; the framework posts
     * it from the dialog, to run after the fragment is gone. So the dialog's message is dropped
     * and onDismiss called here, whose framework part then closes the dialog and the fragment.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        dismissReported = true;
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        if (!reportDismiss()) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (!reportDismiss()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
        if (dialog != null && !dismissReported) {
            onDismiss(dialog);
        }
    }

    private boolean reportDismiss() {
        Dialog dialog = getDialog();
        if (dialog == null || getActivity() == null || dismissReported) {
            return false;
        }
        dialog.setDismissMessage(null);
        onDismiss(dialog);
        return true;
    }
}
