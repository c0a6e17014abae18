/*
 * Focus on an age input of the search filters (kind 2): age filtering is a Gold feature, so
 * without Gold the input gives the focus back and the Gold offer opens.
 */
package unnamed;

import android.view.View;

import datee.mobi.SearchFiltering;

public final class InputFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final SearchFiltering filtering;

    public InputFocusListener(int kind, SearchFiltering filtering) {
        this.kind = kind;
        this.filtering = filtering;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && !Membership.hasLevel(MembershipLevel.Gold)) {
            view.clearFocus();
            DateeUtils.hideKeyboard(filtering);
            filtering.showGoldSubscription();
        }
    }
}
