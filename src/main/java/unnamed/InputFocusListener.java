/*
 * Focus changes of input boxes. Without a screen (conversation inputs) it hides the soft keyboard
 * when the box loses focus. On the search filters (kind 2) age filtering is a Gold feature, so
 * without Gold the age input gives the focus back and the Gold offer opens.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import datee.mobi.SearchFiltering;

public final class InputFocusListener implements View.OnFocusChangeListener {
    public int kind;
    public SearchFiltering filtering;

    public InputFocusListener() {
    }

    public InputFocusListener(int kind, SearchFiltering filtering) {
        this.kind = kind;
        this.filtering = filtering;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (filtering == null) {
            if (!hasFocus) {
                InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } else if (hasFocus && !Membership.hasLevel(MembershipLevel.Gold)) {
            view.clearFocus();
            DateeUtils.hideKeyboard(filtering);
            filtering.showGoldSubscription();
        }
    }
}
