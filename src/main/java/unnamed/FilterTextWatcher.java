/*
 * Typing in an age input of the search filters (kind 5) is a change to save, once the saved
 * filters have been restored into the screen.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import datee.mobi.SearchFiltering;

public final class FilterTextWatcher implements TextWatcher {
    public final SearchFiltering filtering;
    public final int kind;

    public FilterTextWatcher(SearchFiltering filtering, int kind) {
        this.filtering = filtering;
        this.kind = kind;
    }

    @Override
    public final void afterTextChanged(Editable text) {
        if (filtering.resetAllowsChange) {
            filtering.filteringChanged = true;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
