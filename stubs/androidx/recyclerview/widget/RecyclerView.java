/*
 * Stands in for androidx.recyclerview.widget.RecyclerView (with its Adapter, ViewHolder,
 * LayoutManager, ItemDecoration, OnScrollListener and AdapterDataObserver). It is a LinearLayout
 * that creates and binds one child view per adapter item, in adapter order, along the layout
 * manager's orientation (span counts of the grid managers only group positions), each measured
 * with no limit along it, as a scrolling list measures its items; every notify call
 * rebinds the items. Holders of the same view type that are recyclable are reused on a rebind. A
 * touch drag scrolls the view's own offset, which the scroll listeners hear about. All items stay
 * children, so child i is adapter position i.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    Adapter adapter;
    LayoutManager layoutManager;
    final List<ViewHolder> holders = new ArrayList<>();
    final List<ItemDecoration> decorations = new ArrayList<>();
    final List<OnScrollListener> scrollListeners = new ArrayList<>();
    final State state = new State();
    int scrollState = SCROLL_STATE_IDLE;
    ItemTouchHelper itemTouchHelper;
    private float downTouch;
    private float lastTouch;
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            bindAll();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            bindAll();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // A change that also moved the item count or a view type needs all items again.
            if (adapter.getItemCount() != holders.size()) {
                bindAll();
                return;
            }
            for (int i = positionStart; i < positionStart + itemCount && i < holders.size(); i++) {
                if (adapter.getItemViewType(i) != holders.get(i).itemViewType) {
                    bindAll();
                    return;
                }
                adapter.bindViewHolder(holders.get(i), i);
            }
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        if (layout != null) {
            layout.recyclerView = this;
            setOrientation(layout.getOrientation());
        }
        bindAll();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        bindAll();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Items are always laid out in full, so the hint changes nothing here. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        bindAll();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** Scrolls so that the item at the position starts at the top (or left) edge. */
    public void scrollToPosition(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        View child = getChildAt(position);
        if (getOrientation() == VERTICAL) {
            scrollTo(0, child.getTop());
        } else {
            scrollTo(child.getLeft(), 0);
        }
    }

    public int getChildAdapterPosition(View child) {
        int index = indexOfChild(child);
        return index < 0 ? NO_POSITION : holders.get(index).position;
    }

    /** Sets the scroll state and tells the scroll listeners, as a drag or fling would. */
    public void setScrollState(int newState) {
        if (newState == scrollState) {
            return;
        }
        scrollState = newState;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollStateChanged(this, newState);
        }
    }

    public int getScrollState() {
        return scrollState;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return handleTouch(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        handleTouch(e);
        return true;
    }

    /** A drag along the orientation scrolls the items, within the range they cover. */
    private boolean handleTouch(MotionEvent e) {
        if (itemTouchHelper != null && itemTouchHelper.onTouch(e)) {
            return true;
        }
        boolean vertical = getOrientation() == VERTICAL;
        float touch = vertical ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTouch = touch;
                lastTouch = touch;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(touch - downTouch) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    return false;
                }
                int range = vertical ? computeVerticalScrollRange() - getHeight() : computeHorizontalScrollRange() - getWidth();
                int target = Math.max(0, Math.min(range, (vertical ? getScrollY() : getScrollX()) + (int) (lastTouch - touch)));
                scrollTo(vertical ? 0 : target, vertical ? target : 0);
                lastTouch = touch;
                return true;
            default:
                setScrollState(SCROLL_STATE_IDLE);
                return false;
        }
    }

    /** Items get their own size along the orientation, not what the items before them left. */
    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        int unlimited = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        boolean vertical = getOrientation() == VERTICAL;
        super.measureChildWithMargins(child, vertical ? widthSpec : unlimited, widthUsed, vertical ? unlimited : heightSpec, heightUsed);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getBottom() + getPaddingBottom();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decor : decorations) {
            decor.onDraw(canvas, this, state);
        }
    }

    /** Creates (or reuses) and binds one holder per item and shows their views in order. */
    void bindAll() {
        List<ViewHolder> old = new ArrayList<>(holders);
        holders.clear();
        removeAllViews();
        if (adapter == null || layoutManager == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = null;
            for (ViewHolder candidate : old) {
                if (candidate.itemViewType == type && candidate.isRecyclable()) {
                    holder = candidate;
                    break;
                }
            }
            if (holder != null) {
                old.remove(holder);
                adapter.onViewRecycled(holder);
            } else {
                holder = adapter.createViewHolder(this, type);
            }
            holders.add(holder);
            adapter.bindViewHolder(holder, i);
            View view = holder.itemView;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
            Rect offsets = new Rect();
            for (ItemDecoration decor : decorations) {
                Rect one = new Rect();
                decor.getItemOffsets(one, view, this, state);
                offsets.left += one.left;
                offsets.top += one.top;
                offsets.right += one.right;
                offsets.bottom += one.bottom;
            }
            if (view.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
                if (holder.baseMargins == null) {
                    holder.baseMargins = new Rect(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
                }
                Rect base = holder.baseMargins;
                params.setMargins(base.left + offsets.left, base.top + offsets.top, base.right + offsets.right, base.bottom + offsets.bottom);
            }
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void onViewRecycled(VH holder) {
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.itemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.position = position;
            onBindViewHolder(holder, position);
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onItemRangeChanged(position, 1);
            }
        }

        public final void notifyItemRemoved(int position) {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onItemRangeRemoved(position, 1);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;
        boolean recyclable = true;
        Rect baseMargins;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }

        public final void setIsRecyclable(boolean recyclable) {
            this.recyclable = recyclable;
        }

        public final boolean isRecyclable() {
            return recyclable;
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static class State {
    }

    /**
     * Positions its items through the RecyclerView's children: child i shows adapter position i.
     * An item counts as visible when its view overlaps the scrolled viewport, and as completely
     * visible when it lies wholly inside it.
     */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        int getOrientation() {
            return VERTICAL;
        }

        public View findViewByPosition(int position) {
            return recyclerView == null || position < 0 || position >= recyclerView.getChildCount() ? null : recyclerView.getChildAt(position);
        }

        public int getItemCount() {
            return recyclerView == null || recyclerView.adapter == null ? 0 : recyclerView.adapter.getItemCount();
        }

        boolean isVisible(int position, boolean completely) {
            View child = findViewByPosition(position);
            if (child == null || recyclerView.getWidth() == 0 || recyclerView.getHeight() == 0) {
                return false;
            }
            boolean vertical = recyclerView.getOrientation() == VERTICAL;
            int start = vertical ? recyclerView.getScrollY() : recyclerView.getScrollX();
            int end = start + (vertical ? recyclerView.getHeight() : recyclerView.getWidth());
            int childStart = vertical ? child.getTop() : child.getLeft();
            int childEnd = vertical ? child.getBottom() : child.getRight();
            return completely ? childStart >= start && childEnd <= end : childEnd > start && childStart < end;
        }

        /** First (or last) visible position among those with position % step == offset. */
        int findVisible(int offset, int step, boolean first, boolean completely) {
            int count = recyclerView == null ? 0 : recyclerView.getChildCount();
            for (int k = 0; k < count; k++) {
                int position = first ? k : count - 1 - k;
                if (position % step == offset && isVisible(position, completely)) {
                    return position;
                }
            }
            return NO_POSITION;
        }
    }
}
