/*
 * The details button of a Popular Today card (code 2): opens the shown user's details.
 */
package unnamed;

import android.view.View;

import datee.mobi.TopTodayFragment;

public final class SingleMatchClickListener implements View.OnClickListener {
    public final MultiTypeAdapter adapter;
    public final SingleMatchViewHolder holder;
    public final int code;

    public SingleMatchClickListener(MultiTypeAdapter adapter, SingleMatchViewHolder holder, int code) {
        this.adapter = adapter;
        this.holder = holder;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        ((TopTodayFragment) this.adapter.source).openUserDetails(this.holder.userId);
    }
}
