/*
 * The views of one card of the Chatting Now grid (MultiTypeAdapter type 0) and the user it shows.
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

public final class MatchViewHolder2 extends RecyclerView.ViewHolder {
    public RelativeLayout matchHolder;
    public TextView nameAge;
    public RelativeLayout noPhotoHolder;
    public TextView noPhotoLogo;
    public AppCompatImageView photo;
    public CardView pulsingDot;
    public RelativeLayout pulsingDotHolder;
    public TextView location;
    public TextView commonInterests;
    public CardView photoCardView;
    public Button messagingButton;
    public Button likeButton;
    public Button flowersButton;
    public Button userDetailsButton;
    public String userId;

    public MatchViewHolder2(View view) {
        super(view);
    }

    /**
     * Applies the photo's size, which the adapter has just changed in its layout parameters.
     */
    public static void applyLayoutParams(MatchViewHolder2 holder) {
        holder.photo.setLayoutParams(holder.photo.getLayoutParams());
    }
}
