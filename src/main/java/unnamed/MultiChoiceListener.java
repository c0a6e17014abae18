/*
 * Ticks of a multi-choice alert need no handling of their own: the alert keeps them in its
 * checked-items array, which ItemsClickListener reads when OK is pressed.
 */
package unnamed;

import android.content.DialogInterface;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
    }
}
