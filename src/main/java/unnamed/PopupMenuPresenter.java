/*
 * Provides the shared base for popup menu presenters. The expand, collapse and init hooks are
 * fixed no-ops, item clicks are routed back to the menu, and subclasses supply the window setup
 * through the abstract setters. measureContentWidth sizes a popup to its widest item by measuring
 * each row off screen.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class PopupMenuPresenter implements MenuPresenterBase, PopupPresenter, AdapterView.OnItemClickListener {
    public Rect anchorRect;

    @Override
    public final boolean onMenuItemActionExpand(MenuItemData item) {
        return false;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItemData item) {
        return false;
    }

    @Override
    public final void initMenu(Context context, MenuModel builder) {
    }

    public abstract void setMenu(MenuModel menuBuilder);

    public abstract void setAnchorView(View view);

    public abstract void setOverlapAnchor(boolean overlap);

    public abstract void setHorizontalOffset(int offset);

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // When the list has header or footer views its adapter is wrapped, so the menu adapter is
        // taken from inside the wrapper. The item itself is still read from the outer adapter at
        // the clicked position.
        ListAdapter listAdapter = (ListAdapter) adapterView.getAdapter();
        MenuAdapterWrapper menuAdapterWrapper;
        if (listAdapter instanceof HeaderViewListAdapter) {
            menuAdapterWrapper = (MenuAdapterWrapper) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
        } else {
            menuAdapterWrapper = (MenuAdapterWrapper) listAdapter;
        }
        // The last argument is 4 for a CascadingPopupMenu and 0 otherwise.
        menuAdapterWrapper.menu.performItemAction((MenuItem) listAdapter.getItem(position), this, !(this instanceof CascadingPopupMenu) ? 0 : 4);
    }

    public abstract void setVerticalOffset(int offset);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener);

    public abstract void setModal(boolean modal);

    public abstract void setContentWidth(int width);

    // Returns the widest item width, capped at maxWidth.
    public static int measureContentWidth(ListAdapter listAdapter, Context context, int maxWidth) {
        // Mode 0 is UNSPECIFIED, so each row reports its natural size without constraint.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int count = listAdapter.getCount();
        int maxMeasured = 0;
        int itemType = 0;
        FrameLayout frameLayout = null;
        View view = null;
        for (int index = 0; index < count; index++) {
            int type = listAdapter.getItemViewType(index);
            // A view is reused only between rows of the same type; a type change drops it, so
            // getView receives null.
            if (type != itemType) {
                view = null;
                itemType = type;
            }
            if (frameLayout == null) {
                // One FrameLayout, created on the first row, serves as the parent for every
                // getView call.
                frameLayout = new FrameLayout(context);
            }
            view = listAdapter.getView(index, view, frameLayout);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            int measuredWidth = view.getMeasuredWidth();
            // For example, widths 120, 300 and 250 with maxWidth 280 stop at the second row and
            // return 280; with 400, every row is measured and 300 is returned. An empty adapter
            // returns 0.
            if (measuredWidth >= maxWidth) {
                return maxWidth;
            }
            if (measuredWidth > maxMeasured) {
                maxMeasured = measuredWidth;
            }
        }
        return maxMeasured;
    }
}
