/*
 * One conversation row of the messages page: photo, name and age, location, the latest message,
 * and the marks for new, unread, sent, delivered and online. Its details button opens the
 * other user's profile.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import datee.mobi.R;

public final class ConversationViewHolder extends RecyclerView.ViewHolder {
    public final MatchesAdapter adapter;
    public final View rootView;
    public final AppCompatImageView avatar;
    public final TextView nameView;
    public final TextView messageView;
    public final TextView previewView;
    public final View newBadge;
    public final View unreadIcon;
    public final View sentIcon;
    public final View deliveredIcon;
    public final View onlineDot;
    public int position;

    public ConversationViewHolder(MatchesAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.rootView = view;
        this.avatar = (AppCompatImageView) view.findViewById(R.id.photo);
        this.nameView = (TextView) view.findViewById(R.id.nameAge);
        this.messageView = (TextView) view.findViewById(R.id.location);
        this.previewView = (TextView) view.findViewById(R.id.lastMessage);
        this.newBadge = view.findViewById(R.id.newIcon);
        this.unreadIcon = view.findViewById(R.id.redDot);
        this.sentIcon = view.findViewById(R.id.sentIcon);
        this.deliveredIcon = view.findViewById(R.id.deliveredIcon);
        this.onlineDot = view.findViewById(R.id.onlineIcon);
        view.findViewById(R.id.userDetailsButton).setOnClickListener(new ActionClickListener(11, this));
    }
}
