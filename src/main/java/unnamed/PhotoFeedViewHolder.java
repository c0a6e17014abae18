/*
 * Holds references to the views of one person row, plus the row's position and user id, and
 * passes the root view to the RecyclerView.ViewHolder superclass. All fields are public and start
 * as null or zero, so whatever creates the holder must assign them before they are read.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public final class PhotoFeedViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout leftSection;
    public Button userDetailsButton;
    public TextView messageLogo;
    public CardView photoCardView;
    public TextView messageButtonLabel;
    public RelativeLayout noPhotoHolder;
    public RelativeLayout redDot;
    public RelativeLayout loadingTopOverlay;
    public TextView nameAge;
    public AppCompatCheckBox deleteCheckbox;
    public TextView location;
    public ImageView photo;
    /**
     * Row index and user id are mutable and stored alongside the views.
     */
    public int position;
    public String userId;
    public TextView lastMessage;
    public RelativeLayout loadingHolder;
    public TextView noPhotoLogo;
    public RelativeLayout row;
    public RelativeLayout backgroundOverlay;

    public PhotoFeedViewHolder(View view) {
        super(view);
    }
}
