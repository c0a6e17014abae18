/*
 * Stands in for androidx Fragment (androidx.fragment), on the framework's android.app
 * DialogFragment: a fragment added to a container is a plain fragment there (the framework shows
 * a dialog only for one added without a container), so BaseDialogFragment builds on this class.
 */
package unnamed;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends DialogFragment {
    /**
     * The manager this fragment was added to; set when it attaches.
     */
    public FragmentManagerCompat fragmentManager;

    /**
     * The activity this fragment is attached to, or null.
     */
    public final Activity2 getHostActivity() {
        return (Activity2) getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentManager = new FragmentManagerCompat(getFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    /**
     * Makes the fragment's view; none by default.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }
}
