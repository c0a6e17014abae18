/*
 * One plan card of Subscription_Selector (layout subscription_option_typea). A tap selects the
 * plan: the cards are drawn again and Continue shows its price.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import datee.mobi.Subscription_Selector;

public final class SubscriptionOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MultiTypeAdapter adapter;
    public CardView planCard;
    public CardView savingsCard;
    public RelativeLayout subscriptionCell;
    public TextView planLogo;
    public TextView planTerm;
    public TextView planSavings;
    public TextView planPrice;
    public TextView totalPrice;
    public TextView planCheckmark;

    public SubscriptionOptionViewHolder(MultiTypeAdapter adapter, RelativeLayout view) {
        super(view);
        this.adapter = adapter;
        // The holder is the click listener of the whole card view, so a tap anywhere on the card
        // selects that plan.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Subscription_Selector activity = (Subscription_Selector) adapter.source;
        // getAdapterPosition can be -1 (RecyclerView.NO_POSITION) while the list is being laid out
        // again; SelectorClickListener then sees a negative index and ignores Continue.
        activity.selectedIndex = getAdapterPosition();
        // Every card is bound again, not just the tapped one, so the card that was selected before
        // also redraws against the new selectedIndex.
        adapter.notifyDataSetChanged();
        activity.updateContinueLabel();
    }
}
