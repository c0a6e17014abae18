/*
 * Buttons of the photo feed: 0 closes the feed, 1 switches between USA-only and global photos
 * and loads the feed again from its first page.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import datee.mobi.PhotoFeed;

public final class FeedClickListener implements View.OnClickListener {
    public final PhotoFeed feed;
    public final int kind;

    public FeedClickListener(PhotoFeed feed, int kind) {
        this.feed = feed;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 0) {
            feed.setResult(Activity.RESULT_OK);
            feed.finish();
            return;
        }
        feed.inUsa = !feed.inUsa;
        feed.regionSelectorButton.setText(feed.inUsa ? "Global" : "USA only");
        feed.photoEntries.clear();
        feed.lastTimestamp = 0L;
        feed.hasMore = true;
        feed.feedAdapter.notifyDataSetChanged();
        feed.showProgress(true);
        feed.fetchPhotoFeed();
    }
}
