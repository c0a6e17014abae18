/*
 * Small jobs of the list pages, chosen by mode. 0: the Likes You page has its profile details, so
 * the request is over and the visible rows are redrawn. 1: loads the own profile saved on the
 * device, off the main thread, so the page filters with it. 2: the Likes You page tries again to
 * ask for the profiles of the rows on screen.
 */
package unnamed;

public final class LoadTask implements Runnable {
    public final BaseFragment fragment;
    public final int mode;

    public LoadTask(BaseFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                LikesYouFragment likesYouFragment = (LikesYouFragment) this.fragment;
                likesYouFragment.fetching = false;
                likesYouFragment.adapter.refreshLikesYou(false);
                // The next page of the visible range may still be missing.
                likesYouFragment.loadMissingProfiles();
                break;
            }
            case 1:
                if (this.fragment.getActivity() != null) {
                    DateeUtils.loadLocalProfile(this.fragment.getActivity());
                }
                break;
            default:
                ((LikesYouFragment) this.fragment).loadMissingProfiles();
        }
    }
}
