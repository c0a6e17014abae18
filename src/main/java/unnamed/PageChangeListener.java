/*
 * Follows the photo pager of the matches page: the chosen page gets its dot, its about text and,
 * on the first page, the verified badge.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final HotOrNotFragment fragment;

    public PageChangeListener(HotOrNotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(int position) {
        this.fragment.updatePageDots(position);
        this.fragment.bindAboutMe(position);
        this.fragment.setVerifiedVisible(position);
    }
}
