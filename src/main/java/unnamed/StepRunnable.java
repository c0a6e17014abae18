/*
 * Steps of the matches page (HotOrNotFragment), chosen by mode: 0 shows the card of the queue's head
 * once listings have arrived; 1 redraws the photo pager after the gallery list was read; 2 loads
 * the own profile saved on the device (run on its own thread); 3 tries the pager setup again;
 * 4 redraws the membership badge; 5 draws the details panel of the shown user.
 */
package unnamed;

public final class StepRunnable implements Runnable {
    public final HotOrNotFragment fragment;
    public final int mode;

    public StepRunnable(HotOrNotFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void run() {
        HotOrNotFragment page = this.fragment;
        switch (this.mode) {
            case 0:
                page.listingsLoading = false;
                page.showState(null, DateeUtils.pendingList.isEmpty() ? 1 : 2);
                page.bindListing(null, true);
                page.scrollToTop();
                break;
            case 1:
                page.photoAdapter.notifyDataSetChanged();
                page.bindAboutMe(page.expPager.getCurrentItem());
                break;
            case 2:
                DateeUtils.loadLocalProfile(page.getHostActivity());
                break;
            case 3:
                page.setUpPager();
                break;
            case 4:
                page.updateMembershipBadge();
                break;
            default:
                page.buildDetailsPanel();
        }
    }
}
