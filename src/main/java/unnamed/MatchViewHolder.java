/*
 * One match in the header of the messages page: photo, name and three marks (reviewed, online,
 * new). refresh draws the name from the match's profile once the page has it.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import datee.mobi.R;

public final class MatchViewHolder extends RecyclerView.ViewHolder {
    public final MatchesAdapter adapter;
    public final AppCompatImageView avatarView;
    public final TextView nameView;
    public final View likedIcon;
    public final View onlineIcon;
    public final View newIcon;
    public int rowPosition;

    public MatchViewHolder(MatchesAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.avatarView = (AppCompatImageView) view.findViewById(R.id.photo);
        this.nameView = (TextView) view.findViewById(R.id.nameAge);
        this.likedIcon = view.findViewById(R.id.likedIcon);
        this.onlineIcon = view.findViewById(R.id.onlineIcon);
        this.newIcon = view.findViewById(R.id.newIcon);
    }

    /**
     * Shows the first name (record field 2, hex) of the match at rowPosition.
     */
    public final void refresh() {
        ScreenFragment page = this.adapter.matchesFragment;
        String name = "";
        if (this.rowPosition < page.matchIds.size()) {
            Object record = page.userInfoMap.get(page.matchIds.get(this.rowPosition));
            String[] fields = record == null ? new String[0] : ((String) record).split("#,#");
            if (fields.length >= 3) {
                name = DateeUtils.hexDecode(fields[2]).trim();
            }
        }
        this.nameView.setText(name);
    }
}
