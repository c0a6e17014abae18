/*
 * Turns clicks on a HotOrNotFragment's controls into one of four actions, chosen by the
 * constructor's action code: raise a reporting alert, reload, open the subscription selector, or
 * scroll back to the top. Actions 0 and 1 always stop the fragment's timers first. The default
 * action stops them only when it actually scrolls, and action 2 never does.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import datee.mobi.Subscription_Selector;

public final class ClickActionListener implements View.OnClickListener {
    public final int action;
    public final HotOrNotFragment fragment;

    public ClickActionListener(HotOrNotFragment hotOrNotFragment, int action) {
        this.action = action;
        this.fragment = hotOrNotFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        HotOrNotFragment hotOrNotFragment = this.fragment;
        switch (i) {
            case 0:
                HotOrNotFragment hotOrNotFragment2 = this.fragment;
                hotOrNotFragment2.stopTimers(true);
                if (hotOrNotFragment2.scrollView.getScrollY() > 0) {
                    hotOrNotFragment2.scrollToTop();
                }
                // The reporting alert appears only when hasRequiredProfileFields is true;
                // otherwise the click just stops the timers and scrolls up. The alert's choices
                // are joined by ::.
                if (hotOrNotFragment2.hasRequiredProfileFields()) {
                    hotOrNotFragment2.showAlert(1, "Reporting", "Inappropriate photo::Offensive description", false, true);
                    return;
                }
                return;
            case 1:
                hotOrNotFragment.stopTimers(true);
                hotOrNotFragment.reloadCurrent();
                return;
            case 2:
                Activity2 activity = hotOrNotFragment.getHostActivity();
                // When there is no host activity, the click is dropped.
                if (activity != null) {
                    Intent intent = new Intent(activity, (Class<?>) Subscription_Selector.class);
                    intent.setFlags(603979776);
                    intent.putExtra("SubscriptionClass", 3);
                    intent.putExtra("SubscriptionForUSAMatches", "1");
                    intent.putExtra("topTitle", "Get exclusive access to USA-based people with Acme Premium!");
                    // The selector's answer comes back to the host activity's onActivityResult
                    // under subscriptionRequestCode.
                    activity.startActivityForResult(intent, DateeUtils.subscriptionRequestCode);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    return;
                }
                return;
            default:
                // Unlike action 0, this leaves the timers running when the view is already at the
                // top, so the click then does nothing.
                if (hotOrNotFragment.scrollView.getScrollY() > 0) {
                    hotOrNotFragment.stopTimers(true);
                    hotOrNotFragment.scrollToTop();
                    return;
                }
                return;
        }
    }
}
