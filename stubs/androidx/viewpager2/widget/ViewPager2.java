/*
 * Stands in for androidx.viewpager2.widget.ViewPager2: shows the RecyclerView adapter's item at
 * the current position as its one page, filling the pager. setCurrentItem moves to another page,
 * a sideways swipe of more than a third of the width to the next or previous one, and tells the
 * page-change callbacks; notify calls on the adapter rebind the page.
 */
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public final class ViewPager2 extends FrameLayout {
    private RecyclerView.Adapter adapter;
    private RecyclerView.ViewHolder page;
    private int currentItem;
    private float downX;
    private final List<OnPageChangeCallback> callbacks = new ArrayList<>();
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            showPage();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (currentItem >= positionStart && currentItem < positionStart + itemCount) {
                showPage();
            }
        }
    };

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        page = null;
        currentItem = 0;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        showPage();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        if (item == currentItem) {
            return;
        }
        currentItem = item;
        showPage();
        for (OnPageChangeCallback callback : new ArrayList<>(callbacks)) {
            callback.onPageSelected(item);
        }
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    @SuppressWarnings("unchecked")
    private void showPage() {
        removeAllViews();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        currentItem = Math.min(currentItem, adapter.getItemCount() - 1);
        int type = adapter.getItemViewType(currentItem);
        if (page == null || page.getItemViewType() != type || !page.isRecyclable()) {
            page = adapter.createViewHolder(this, type);
        }
        adapter.bindViewHolder(page, currentItem);
        if (page.itemView.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.itemView.getParent()).removeView(page.itemView);
        }
        addView(page.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return swipe(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        swipe(e);
        return true;
    }

    /** Turns the page when a touch ends more than a third of the width away from where it began. */
    private boolean swipe(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0 && Math.abs(e.getX() - downX) > getWidth() / 3f) {
            setCurrentItem(currentItem + (e.getX() < downX ? 1 : -1));
            // Once the page is gone, the same finger-up also comes to onTouchEvent: it turns no more.
            downX = Float.NaN;
            return true;
        }
        return false;
    }

    public abstract static class OnPageChangeCallback {
        public void onPageSelected(int position) {
        }
    }
}
