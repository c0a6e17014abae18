/*
 * The views of one posting of the global chat (MultiTypeAdapter type 3) and its place in the list.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views of one global chat posting row; the constructor sets none of them, so each is
 * assigned after construction. The action and row click listeners find this holder from a tapped
 * view and read position to pick the posting from the board's list, ignoring the tap when position
 * lies past the list's end.
 */
public final class MessageViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout row;
    public TextView messageText;
    public TextView nameAgeLocation;
    public TextView genderSelfView;
    public TextView genderOtherView;
    public TextView timeSincePosted;
    public RelativeLayout loadingHolder;
    public TextView noPhotoLogo;
    public ImageView photo;
    public Button flagButton;
    public Button likeButton;
    public Button messageButton;
    public Button flowersButton;
    /**
     * The like action makes this visible at once, without redrawing the row.
     */
    public TextView likedCheckmark;
    public Button moreLessButton;
    public RelativeLayout loadingOverlay;
    public TextView matchEmoji;
    public int position;

    public MessageViewHolder(View view) {
        super(view);
    }
}
