/*
 * Stands in for androidx DialogFragment (androidx.fragment), on the framework's android.app
 * DialogFragment (through BaseFragment).
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

public class BaseDialogFragment extends BaseFragment {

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

    /**
     * The dialog closed with its screen is hidden without a dismissal callback, which would come
     * after the fragment has left the activity.
     */
    @Override
    public void onDestroyView() {
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Adds this dialog to the transaction under the tag, commits it and so shows the dialog.
     */
    public void show(TransactionHelper transaction, String tag) {
        show(transaction.transaction, tag);
    }
}
