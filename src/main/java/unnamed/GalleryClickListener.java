/*
 * Handles three kinds of click for a MultiTypeAdapter whose source is a HotOrNotFragment, and the
 * position fixed at construction picks the kind. Position 0 broadcasts a view change and returns
 * the pager to its first page. Position 1 floats a copy of a tapped Button's text over the
 * fragment's main view and, on a gallery page, records a like and broadcasts the like request. Any
 * other position scrolls the fragment's scroll view. Each case casts owner.source again, so the
 * source must always be a HotOrNotFragment.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.datee.core.SettingsStore;

import datee.mobi.common.HotOrNotNestedScrollView;

import java.util.ArrayList;

public final class GalleryClickListener implements View.OnClickListener {
    public final int position;
    public final MultiTypeAdapter owner;

    public GalleryClickListener(MultiTypeAdapter multiTypeAdapter, int i) {
        this.position = i;
        this.owner = multiTypeAdapter;
    }

    @Override
    public final void onClick(View v) {
        int position = this.position;
        MultiTypeAdapter owner = this.owner;
        switch (position) {
            case 0:
                HotOrNotFragment fragment = (HotOrNotFragment) owner.source;
                Intent switchView = IntentFactory.create("ChangeView", "viewType", "14");
                LocalBroadcaster.getInstance(fragment.getHostActivity()).sendBroadcast(switchView);
                fragment.expPager.setCurrentItem(0);
                return;
            case 1:
                HotOrNotFragment fragment2 = (HotOrNotFragment) owner.source;
                ArrayList photoIds = fragment2.galleryInfos;
                // Only exact Button instances get the animation and the like, because a subclass
                // of Button fails this class equality check and the click does nothing.
                if (v.getClass().equals(Button.class)) {
                    Button bLike = (Button) v;
                    int[] buttonLoc = new int[2];
                    bLike.getLocationInWindow(buttonLoc);
                    int[] parentLoc = new int[2];
                    fragment2.mainView.getLocationInWindow(parentLoc);
                    TextView tvFloating = new TextView(fragment2.getContext());
                    tvFloating.setText(bLike.getText());
                    tvFloating.setTextSize(1, 24.0f);
                    tvFloating.setGravity(17);
                    tvFloating.setTextColor(Color.parseColor("#ff0000"));
                    tvFloating.setTypeface(DateeUtils.fontFiveSolid);
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(DateeUtils.dpToPx(60.0f), DateeUtils.dpToPx(60.0f));
                    // The margins are the button's window position minus the main view's, so the
                    // 60dp label sits over the button; for example, a button at (300, 900) in a
                    // parent at (0, 200) gives margins of 300 and 700.
                    rlp.setMargins(buttonLoc[0] - parentLoc[0], buttonLoc[1] - parentLoc[1], 0, 0);
                    // Rules 10 and 9 align the label to the parent's top and left, so the margins
                    // are measured from that corner.
                    rlp.addRule(10);
                    rlp.addRule(9);
                    tvFloating.setLayoutParams(rlp);
                    // The label starts invisible and fades in over 250 ms, and
                    // AnimationEndListener receives the fragment, the button and the label for
                    // what follows.
                    tvFloating.setAlpha(0.0f);
                    fragment2.mainView.addView(tvFloating);
                    tvFloating.animate().alpha(1.0f).setDuration(250L).setListener(new AnimationEndListener(fragment2, bLike, tvFloating, 0));
                    String likerUserId = HotOrNotFragment.getCurrentUserId();
                    // Pager page 0 is not a gallery photo, so page n maps to photoIds[n-1]; page 3
                    // likes photoIds[2], while page 0 gives -1 and sends no request.
                    int galleryPos = fragment2.expPager.getCurrentItem() - 1;
                    if (galleryPos >= 0 && galleryPos < photoIds.size()) {
                        // Entries are tab-separated, and the photo id is taken as the first field.
                        String galleryPhotoId = ((String) photoIds.get(galleryPos)).split("\t")[0];
                        DateeUtils.likedGalleryPhotos.put(galleryPhotoId, 1);
                        SettingsStore.saveLikedGalleryPhotos();
                        Intent intent = new Intent("DateeHttpRequest");
                        intent.putExtra("requestType", "add_gallery_like");
                        StringBuilder paramBuilder = new StringBuilder("from_user_id=");
                        // Gives the parameters from_user_id=DateeUtils.userId, then user_id=the
                        // current user id, then photo_id=the gallery photo id.
                        QueryBuilder.appendAll(paramBuilder, DateeUtils.userId, "&user_id=", likerUserId, "&photo_id=");
                        intent.putExtra("paramStr", paramBuilder.append(galleryPhotoId).toString());
                        intent.putExtra("requestId", fragment2.requestId);
                        LocalBroadcaster.getInstance(fragment2.getHostActivity()).sendBroadcast(intent);
                    }
                }
                return;
            default:
                HotOrNotFragment fragment3 = (HotOrNotFragment) owner.source;
                // Acts only when the clicked view carries a PhotoBlockViewHolder tag.
                if (((PhotoBlockViewHolder) v.getTag()) != null) {
                    fragment3.stopTimers(true);
                    // When the view is scrolled down it goes back to the top; at the top it
                    // scrolls one view height down, so a height of 1600 at scrollY 0 gives dy
                    // 1600, and dx cancels any horizontal offset.
                    if (fragment3.scrollView.getScrollY() > 0) {
                        fragment3.scrollToTop();
                    } else {
                        HotOrNotNestedScrollView scrollView = fragment3.scrollView;
                        if (scrollView != null) {
                            scrollView.smoothScrollTo(0, scrollView.getHeight());
                        }
                    }
                }
                return;
        }
    }
}
