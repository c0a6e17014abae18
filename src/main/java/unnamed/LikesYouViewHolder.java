/*
 * The views of one card of the Likes You grid (MultiTypeAdapter type 2) and the user it shows.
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

public final class LikesYouViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout matchHolder;
    public TextView nameAge;
    public RelativeLayout noPhotoHolder;
    public TextView noPhotoLogo;
    public AppCompatImageView photo;
    public CardView pulsingDot;
    public RelativeLayout pulsingDotHolder;
    public CardView pulsingBottomDot;
    public RelativeLayout pulsingBottomDotHolder;
    public TextView location;
    public TextView commonInterests;
    public CardView photoCardView;
    public CardView underlayerCard;
    public RelativeLayout buttonSetA;
    public RelativeLayout buttonSetB;
    public Button skipButton;
    public Button matchButton;
    public Button likeButton;
    public Button flowersButton;
    public Button messagingButton;
    public Button userDetailsButton;
    public Button blurButton;
    public String userId;

    public LikesYouViewHolder(View view) {
        super(view);
    }

    /**
     * Applies the photo's size, which the adapter has just changed in its layout parameters.
     */
    public static void applyLayoutParams(LikesYouViewHolder holder) {
        holder.photo.setLayoutParams(holder.photo.getLayoutParams());
    }
}
