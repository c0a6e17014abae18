/*
 * Stands in for androidx FragmentActivity (androidx.fragment): an activity whose fragments go
 * through the framework's fragment manager, and which calls onResumeFragments once it and its
 * fragments have resumed.
 */
package unnamed;

import android.app.Activity;

public class Activity2 extends Activity {

    @Override
    protected void onPostResume() {
        super.onPostResume();
        onResumeFragments();
    }

    /**
     * Called after every resume, once the fragments have resumed too.
     */
    protected void onResumeFragments() {
    }

    /**
     * The manager of this activity's fragments.
     */
    public FragmentManagerCompat getFragmentHost() {
        return new FragmentManagerCompat(getFragmentManager());
    }
}
