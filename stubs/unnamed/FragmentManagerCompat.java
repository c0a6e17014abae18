/*
 * Stands in for androidx FragmentManager (androidx.fragment), over the framework's
 * android.app.FragmentManager.
 */
package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

public class FragmentManagerCompat {
    public final FragmentManager manager;
    /**
     * The fragments the manager holds now.
     */
    public final FragmentList fragmentList = new FragmentList();

    public FragmentManagerCompat(FragmentManager manager) {
        this.manager = manager;
    }

    public Fragment findFragmentByTag(String tag) {
        return manager.findFragmentByTag(tag);
    }

    public final class FragmentList {
        public List<?> getAll() {
            return manager.getFragments();
        }
    }
}
