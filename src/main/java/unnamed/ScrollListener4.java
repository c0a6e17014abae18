/*
 * Follows the scrolling of a page's grid, by kind: 0 the Chatting Now grid, 2 the Likes You grid.
 * While the grid settles after a fling the page is busy and its rows are not redrawn; when the
 * grid comes to rest the Likes You page asks for the profiles that came into view.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollListener4 extends RecyclerView.OnScrollListener {
    public final int kind;
    public final Object owner;

    public ScrollListener4(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        boolean settling = newState == RecyclerView.SCROLL_STATE_SETTLING;
        switch (this.kind) {
            case 0:
                ((CurrentlyOnlineFragment) this.owner).busy = settling;
                break;
            case 2: {
                LikesYouFragment likesYouFragment = (LikesYouFragment) this.owner;
                likesYouFragment.busy = settling;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    likesYouFragment.loadMissingProfiles();
                }
                break;
            }
            default:
        }
    }
}
