/*
 * On any scroll of the watched view, checks two input fields of the filter screen and, if one has
 * focus, clears it and hides the keyboard.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import datee.mobi.SearchFiltering;

public final class ScrollListener2 implements View.OnScrollChangeListener {
    public final SearchFiltering this$0;

    public ScrollListener2(SearchFiltering searchFiltering) {
        this.this$0 = searchFiltering;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        for (int index = 0; index < 2; index++) {
            SearchFiltering fragment = this.this$0;
            int row = index;
            // Input fields are laid out with ids offset by 1000 per row
            AppCompatEditText editText = (AppCompatEditText) fragment.findViewById(row * 1000 + (fragment.ageBaseId + 1) + 2);
            // A field that findViewById cannot find comes back null and is skipped.
            if (editText != null && editText.hasFocus()) {
                editText.clearFocus();
                DateeUtils.hideKeyboard(fragment);
            }
        }
        int mode = SearchFiltering.DEFAULT_MODE;
    }
}
