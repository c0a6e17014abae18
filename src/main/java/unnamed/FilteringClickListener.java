/*
 * Taps on the search filter screen: 0 clears the ages, 1 clears one group (its clear button),
 * 2 toggles the tapped chip, 3 resets every filter, 4 toggles "USA only". A chip or USA tap is a
 * change to save.
 */
package unnamed;

import android.view.View;

import datee.mobi.SearchFiltering;

public final class FilteringClickListener implements View.OnClickListener {
    public final SearchFiltering filtering;
    public final int kind;

    public FilteringClickListener(SearchFiltering filtering, int kind) {
        this.filtering = filtering;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                filtering.clearAgeInputs();
                return;
            case 1:
                filtering.clearOptionGroup(view);
                return;
            case 2: {
                // Chip ids are group * 1000 + ordinal * 10: 3020 is group 3, ordinal 2.
                int ordinal = (view.getId() % 1000) / 10;
                int group = view.getId() / 1000;
                filtering.setOptionState(group, ordinal, !filtering.isOptionSelected(group, ordinal), true);
                filtering.filteringChanged = true;
                return;
            }
            case 3:
                filtering.resetAllFilters();
                return;
            default:
                filtering.toggleUsaOption(view);
                filtering.filteringChanged = true;
        }
    }
}
