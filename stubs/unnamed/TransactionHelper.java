/*
 * Stands in for androidx BackStackRecord (androidx.fragment), the FragmentTransaction begun on a
 * manager; backed by the framework's android.app.FragmentTransaction.
 */
package unnamed;

import android.app.Fragment;
import android.app.FragmentTransaction;

public class TransactionHelper {
    public final FragmentTransaction transaction;

    public TransactionHelper(FragmentManagerCompat manager) {
        this.transaction = manager.manager.beginTransaction();
    }

    /**
     * Puts the fragment in the container in place of the fragments there now.
     */
    public void replace(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
    }

    public int commitAllowingStateLoss() {
        return transaction.commitAllowingStateLoss();
    }
}
