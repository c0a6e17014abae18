/*
 * ScrollView that asks a messaging screen for another page of 20 when scrolled to within 5 px of
 * the top of its last child. It reaches that screen through the owner of the listener passed to
 * setScrollViewListener.
 */
package datee.mobi.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import app.datee.core.ScrollListener;

import datee.mobi.MessagingInterface;

import unnamed.MessagingScrollListener;

public class ScrollViewOverscroll extends ScrollView {
    public ScrollListener scrollListener = null;

    public ScrollViewOverscroll(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    public final void onScrollChanged(int x, int y, int ox, int oy) {
        super.onScrollChanged(x, y, ox, oy);
        if (this.scrollListener != null) {
            // The listener must be a MessagingScrollListener whose owner is a MessagingInterface,
            // or this cast throws.
            MessagingInterface mi = (MessagingInterface) ((MessagingScrollListener) this.scrollListener).owner;
            View view = this.getChildAt(this.getChildCount() - 1);
            if (mi.canLoadMore) {
                int odif = this.getScrollY() - view.getTop();
                // With the last child's top at 0, scrollY 3 gives odif 3 and triggers a load.
                // Clearing canLoadMore blocks repeats until it is set true again, and startIndex
                // steps by 20, e.g. from 0 to 20.
                if (odif <= 5 && mi.canLoadMore) {
                    mi.canLoadMore = false;

                    mi.setLoadingVisible(true);

                    mi.startIndex += 20;
                    mi.requestMessages(mi.startIndex);

                }
            }
        }

    }
}
