/*
 * Focus listener of LoginScreen's registration fields: the keyboard is hidden when a field loses
 * the focus.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class FocusHelper implements View.OnFocusChangeListener {
    public final Activity activity;

    public FocusHelper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
