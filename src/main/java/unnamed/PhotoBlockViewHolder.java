/*
 * The views of one page of the matches card's photo pager (MultiTypeAdapter type 1).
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
 * Holds the page's views in public, non-final fields; the constructor looks none of them up, so
 * each view field stays null until code outside this class assigns it.
 */
public final class PhotoBlockViewHolder extends RecyclerView.ViewHolder {
    public ImageView mainPhoto;
    public ImageView nextPhoto;
    public ImageView underPhoto;
    public RelativeLayout noPhotoHolder;
    public TextView noPhotoLabel;
    public RelativeLayout loadingHolder;
    public Button uploadButton;
    public Button likeButton;
    public TextView buttonLogo;
    public RelativeLayout uploadPhotosHolder;
    /**
     * Defaults to 0 until assigned, so a fresh holder cannot be told apart from the one for the
     * first page.
     */
    public int position;

    public PhotoBlockViewHolder(View view) {
        super(view);
    }
}
