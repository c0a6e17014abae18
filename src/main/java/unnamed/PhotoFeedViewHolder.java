/*
 * Holds references to the views of one photo feed row, plus the row's position and photo URL, and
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
    public RelativeLayout actionContainer;
    public Button actionButton;
    public TextView badgeView;
    public CardView cardView;
    public TextView captionView;
    public RelativeLayout errorContainer;
    public RelativeLayout footerContainer;
    public RelativeLayout fullSizeContainer;
    public TextView titleView;
    public AppCompatCheckBox selectionCheckBox;
    public TextView subtitleView;
    public ImageView thumbnailView;
    /**
     * Row index and URL are mutable and stored alongside the views.
     */
    public int position;
    public String photoUrl;
    public TextView dateView;
    public RelativeLayout overlayContainer;
    public TextView counterView;
    public RelativeLayout imageContainer;
    public RelativeLayout loadingContainer;

    public PhotoFeedViewHolder(View view) {
        super(view);
    }
}
