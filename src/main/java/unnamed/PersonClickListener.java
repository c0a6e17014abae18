/*
 * A row of the blocked users list: its details button (code 0) opens the user's details, a tap on
 * the row (code 1) asks whether to unblock the user (alert 2, answered in the page).
 */
package unnamed;

import android.view.View;

public final class PersonClickListener implements View.OnClickListener {
    public final MultiTypeAdapter adapter;
    public final int code;

    public PersonClickListener(MultiTypeAdapter adapter, int code) {
        this.adapter = adapter;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        PeopleListFragment page = (PeopleListFragment) this.adapter.source;
        PhotoFeedViewHolder holder = MultiTypeAdapter.findPersonHolder(view);
        if (holder == null || holder.position >= page.people.size()) {
            return;
        }
        if (this.code == 0) {
            String[] lines = ((String) page.people.get(holder.position)).split("\n");
            PersonalizedMatchClickListener.openDetails(page, lines.length >= 2 ? DateeUtils.extractOtherRecord(lines[1]) : "");
        } else {
            page.selectedIndex = holder.position;
            page.showAlert(2, "Unblock this user?", true);
        }
    }
}
