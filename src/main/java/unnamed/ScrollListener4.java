/*
 * Follows the scrolling of a page's list, by kind: 0 the Chatting Now grid, 1 the matches in the
 * messages page's header, 2 the Likes You grid. While a grid settles after a fling the page is
 * busy and its rows are not redrawn; when the grid comes to rest the Likes You page asks for the
 * profiles that came into view. The messages page keeps the first match on screen, so a new
 * header starts there. Kind 4 (gallery): once the header row with its upload button is out of
 * sight, the alternative upload button is shown instead.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import datee.mobi.MyGallery;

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

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (this.kind == 1) {
            HeaderViewHolder header = (HeaderViewHolder) this.owner;
            header.matchesAdapter.matchesFragment.scrollTo = header.layoutManager.findFirstVisibleItemPosition();
        } else if (this.kind == 4) {
            int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            ((MyGallery) this.owner).altUploadBlock.setVisibility(first > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
