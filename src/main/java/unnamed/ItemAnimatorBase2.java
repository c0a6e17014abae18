/*
 * An abstract item animator that keeps a duration for each change kind and a RecyclerHelper link
 * to its RecyclerView. Subclasses supply the animate, run and running hooks. endAnimation finishes
 * an item by making it recyclable again, dropping its view from the hidden children and recycling
 * its holder. dispatchDetach passes a valid holder to its RecyclerView's G method.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class ItemAnimatorBase2 {
    public RecyclerHelper recyclerHelper;
    public ArrayList pendingViews;
    public long changeDuration;
    public long addDuration;
    public long removeDuration;
    public long moveDuration;

    public static void dispatchDetach(ViewHolder viewHolder) {
        int flags = viewHolder.flags;
        if (!viewHolder.isInvalid() && (flags & 4) == 0) {
            RecyclerView parent = viewHolder.ownerRecyclerView;
            if (parent != null) {
                parent.G(viewHolder);
            }
        }
    }

    public abstract boolean animateChange(ViewHolder viewHolder, ViewHolder viewHolder2, ItemHolderInfo itemHolderInfo, ItemHolderInfo itemHolderInfo2);

    public final void endAnimation(ViewHolder item) {
        // With no helper attached, ending an animation does nothing.
        RecyclerHelper actualHelper = this.recyclerHelper;
        if (actualHelper != null) {
            RecyclerView view = (RecyclerView) actualHelper.recyclerView;
            boolean isRemovedFromLayout = true;
            item.setIsRecyclable(true);
            View disappearingView = item.itemView;
            // The shadowed link is cleared only when no shadowing holder is set, while the
            // shadowing link is always cleared.
            if (item.shadowedHolder != null && item.shadowingHolder == null) {
                item.shadowedHolder = null;
            }
            item.shadowingHolder = null;
            if ((item.flags & 0x10) == 0) {
                Recycler recycler = view.m0;
                // g0 and h0 bracket the removal, and h0 receives true when the view stayed
                // attached.
                view.g0();
                ChildHelper childHelper = view.p0;
                Bucket bucket = (Bucket) childHelper.bucket;
                AdapterHelper callback = (AdapterHelper) childHelper.callback;
                int index = ((RecyclerView) callback.recyclerView).indexOfChild(disappearingView);
                // Drop the view from the hidden children if it is still attached
                if (index == -1) {
                    // A view that is no longer a child is still unhidden and counts as removed, so
                    // its holder is also recycled.
                    childHelper.unhideView(disappearingView);
                } else if (bucket.get(index)) {
                    bucket.remove(index);
                    childHelper.unhideView(disappearingView);
                    callback.removeViewAt(index);
                } else {
                    isRemovedFromLayout = false;
                }
                if (isRemovedFromLayout) {
                    // The holder is looked up again from the view rather than reusing item.
                    ViewHolder holder = RecyclerView.J(disappearingView);
                    recycler.unscrapView(holder);
                    recycler.recycleViewHolder(holder);
                }
                view.h0(!isRemovedFromLayout);
                // A child that stays visible but is temporarily detached is removed from the
                // RecyclerView's detached views instead of being recycled.
                if (!isRemovedFromLayout && item.isTmpDetached()) {
                    view.removeDetachedView(disappearingView, false);
                }
            }
        }
    }

    public abstract void animateAdd(ViewHolder viewHolder);

    public abstract void runPendingAnimations();

    public abstract boolean isRunning();
}
