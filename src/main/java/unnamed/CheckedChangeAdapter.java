/*
 * Routes checked-state changes by mode. The person-row mode keeps a fragment's selection map in
 * step with row checkboxes, and shows the delete button only while that map is non-empty.
 */
package unnamed;

import android.widget.CompoundButton;

import java.util.HashMap;

public final class CheckedChangeAdapter implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object target;

    public CheckedChangeAdapter(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (this.mode) {
            default:
                // target must be a MultiTypeAdapter whose source is a PeopleListFragment, or the
                // casts throw.
                PeopleListFragment oneOfTheSubscriptionPages = (PeopleListFragment) ((MultiTypeAdapter) target).source;
                HashMap<Integer, String> cacheOfUserIdsThatBelongToTheMessagesToBeDeleted = oneOfTheSubscriptionPages.cache;
                PhotoFeedViewHolder recyclerViewHolder = MultiTypeAdapter.findPersonHolder(button);
                if (recyclerViewHolder != null) {
                    Integer personPositionInfo = recyclerViewHolder.position;
                    // Keys are holder positions and checking stores "1", so checking the same row
                    // again overwrites the entry and the size counts each row once.
                    if (!isChecked && cacheOfUserIdsThatBelongToTheMessagesToBeDeleted.containsKey(personPositionInfo)) {
                        cacheOfUserIdsThatBelongToTheMessagesToBeDeleted.remove(personPositionInfo);
                    }
                    if (isChecked) {
                        cacheOfUserIdsThatBelongToTheMessagesToBeDeleted.put(personPositionInfo, "1");
                    }
                }
                // Runs even when no holder is found, so visibility always follows the current map
                // size.
                oneOfTheSubscriptionPages.setDeleteButtonVisible(cacheOfUserIdsThatBelongToTheMessagesToBeDeleted.size() != 0);
        }
    }
}
