/*
 * Buttons of the flower screen: 0 closes it, 1 to 3 buy the large, medium or small bouquet.
 */
package unnamed;

import android.view.View;

import datee.mobi.SendFlowers;

public final class SendFlowersClickListener implements View.OnClickListener {
    public final SendFlowers activity;
    public final int button;

    public SendFlowersClickListener(SendFlowers activity, int button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // Each button carries its own number, so one listener class serves all four buttons of the
        // screen.
        switch (button) {
            case 0:
                // closing is set before finish(), so it is already true while the activity shuts
                // down.
                activity.closing = true;
                DateeUtils.hideKeyboardFromFocus(activity);
                activity.finish();
                return;
            case 1:
                activity.purchaseBouquet(BouquetSize.LARGE);
                return;
            case 2:
                activity.purchaseBouquet(BouquetSize.MEDIUM);
                return;
            // Any value other than 0, 1 or 2 falls here, so button 3 and any unexpected number
            // both buy the small bouquet.
            default:
                activity.purchaseBouquet(BouquetSize.SMALL);
        }
    }
}
