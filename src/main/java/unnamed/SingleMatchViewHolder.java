/*
 * The views of one card of the Popular Today grid (MultiTypeAdapter's default type) and the user it shows.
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

public final class SingleMatchViewHolder extends RecyclerView.ViewHolder {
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
    public TextView messagingButton;
    public TextView likeButton;
    public TextView flowersButton;
    public Button userDetailsButton;
    public String userId;

    public SingleMatchViewHolder(View view) {
        super(view);
    }

    /**
     * Applies the photo's size, which the adapter has just changed in its layout parameters.
     */
    public static void applyLayoutParams(SingleMatchViewHolder holder) {
        holder.photo.setLayoutParams(holder.photo.getLayoutParams());
    }

    /**
     * The user shown was liked: the like button goes, as a liked gallery photo's does.
     */
    public static void onLiked(SingleMatchViewHolder holder) {
        holder.likeButton.setVisibility(View.GONE);
    }
}
