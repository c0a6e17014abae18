/*
 * A tap beside a person row's selection box ticks or unticks the box.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

public final class PersonRowClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        View box = view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0 ? ((ViewGroup) view).getChildAt(0) : null;
        if (box instanceof CompoundButton) {
            ((CompoundButton) box).toggle();
        }
    }
}
