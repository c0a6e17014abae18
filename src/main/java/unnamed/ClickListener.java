/*
 * The buttons of the Likes You page, told apart by code: 0 opens the own profile, 1 switches the
 * region between "USA only" and "Global", 2 and 3 offer the subscription that shows who liked the
 * user, and 4 closes the page. Leaving the own region needs Gold, as on the Chatting Now page.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

public final class ClickListener implements View.OnClickListener {
    public final LikesYouFragment fragment;
    public final int code;

    public ClickListener(LikesYouFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        switch (this.code) {
            case 0:
                LocalBroadcaster.getInstance(this.fragment.getActivity()).sendBroadcast(IntentFactory.build("ChangeView", "viewType", "91"));
                break;
            case 1: {
                if (!DateeUtils.hasValidLocation()) {
                    LocalBroadcaster.getInstance(this.fragment.getActivity()).sendBroadcast(new Intent("RequestGPSLocation"));
                }
                // As on the Chatting Now page, leaving the own region needs Gold there.
                boolean inRegion = DateeUtils.hasValidLocation() && DateeUtils.isInExcludedRegion(DateeUtils.latitude, DateeUtils.longitude);
                if (!this.fragment.globalRegion && !inRegion && !Membership.hasLevel(MembershipLevel.Gold)) {
                    this.fragment.openSubscriptionSelector();
                } else {
                    this.fragment.globalRegion = !this.fragment.globalRegion;
                    this.fragment.applyFilter();
                }
                break;
            }
            case 2:
            case 3:
                this.fragment.openSubscriptionSelector();
                break;
            default:
                LocalBroadcaster.getInstance(this.fragment.getActivity()).sendBroadcast(new Intent("FrameTopBarButtonTapped").putExtra("eventType", 1));
        }
    }
}
