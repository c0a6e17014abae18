/*
 * One membership level in the list of SubscriptionDetails (layout subscription_row). A tap opens
 * the level's Play subscription page.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import datee.mobi.R;
import datee.mobi.common.SubscriptionDetails;

public final class SubscriptionRowViewHolder extends RecyclerView.ViewHolder {
    public final SubscriptionDetails activity;
    /**
     * The constructor leaves position at 0; it is not derived from the adapter here.
     */
    public int position;
    public final TextView planName;
    public final TextView accentLabel;
    public final TextView statusLabel;
    public final TextView expiryLabel;

    public SubscriptionRowViewHolder(SubscriptionDetails activity, View view) {
        super(view);
        this.activity = activity;
        // Each view is looked up once, here; if the row layout lacks one of these ids,
        // findViewById returns null and that field stays null.
        planName = view.findViewById(R.id.planName);
        accentLabel = view.findViewById(R.id.accentLabel);
        statusLabel = view.findViewById(R.id.statusLabel);
        expiryLabel = view.findViewById(R.id.expiryLabel);
    }

    public void dispatchClick() {
        // Runs the row's kind 16 action at once with this holder and its item view, as a tap on
        // the row would, without waiting for a touch.
        new ActionClickListener(16, this).onClick(itemView);
    }
}
