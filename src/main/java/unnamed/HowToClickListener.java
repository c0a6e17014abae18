/*
 * Buttons of the tutorial: 0 skip closes it, 1 next shows the next page (on the last page, "Let's
 * go!", it closes), 2 previous shows the page before.
 */
package unnamed;

import android.view.View;

import datee.mobi.HowTo;

public final class HowToClickListener implements View.OnClickListener {
    public final HowTo activity;
    public final int kind;

    public HowToClickListener(HowTo activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0 || kind == 1 && activity.currentIndex >= activity.pageEntries.size() - 1) {
            activity.finish();
            return;
        }
        activity.currentIndex += kind == 1 ? 1 : -1;
        activity.showPage();
    }
}
