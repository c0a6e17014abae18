/*
 * One row of the icebreaker screen's lists: a profile cell (photo, name and age, and the
 * selection frame shown around the chosen profile) or a question row (its text).
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import datee.mobi.R;

public final class IcebreakerViewHolder extends RecyclerView.ViewHolder {
    public final ImageView photo;
    public final TextView label;
    public final RelativeLayout selectionLayout;
    public final TextView questionText;

    public IcebreakerViewHolder(View itemView) {
        super(itemView);
        photo = itemView.findViewById(R.id.photo);
        label = itemView.findViewById(R.id.nameAge);
        selectionLayout = itemView.findViewById(R.id.selectionLayout);
        questionText = itemView.findViewById(R.id.questionText);
    }
}
