/*
 * Watches the height of a screen's root view, which changes when the soft keyboard opens or
 * closes. A conversation then scrolls its message list back to the end. On other screens, when
 * the view got shorter, the focused input is brought back into sight. The kind tells the screens'
 * listeners apart; without a view the screen's content view is watched.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import datee.mobi.MessagingInterface;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Activity activity;
    public final View rootView;
    public final int kind;
    public int lastHeight = 0;

    public LayoutListener(Activity activity, View rootView) {
        this(activity, rootView, 0);
    }

    public LayoutListener(int kind, Activity activity) {
        this(activity, null, kind);
    }

    public LayoutListener(Activity activity, View rootView, int kind) {
        this.activity = activity;
        this.rootView = rootView;
        this.kind = kind;
    }

    @Override
    public void onGlobalLayout() {
        if (kind == 1) {
            // Profile screen: when the visible part of the window is more than a quarter shorter
            // than the screen, the keyboard's height becomes bottom padding so that the last
            // fields can scroll into sight.
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            int total = rootView.getRootView().getHeight();
            int keyboard = total - visible.bottom;
            int padding = keyboard > total / 4 ? keyboard : 0;
            if (rootView.getPaddingBottom() != padding) {
                rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(), padding);
            }
            return;
        }
        View root = rootView != null ? rootView : activity.findViewById(android.R.id.content);
        int height = root.getHeight();
        if (height == lastHeight) {
            return;
        }
        boolean shrunk = lastHeight > 0 && height < lastHeight;
        lastHeight = height;
        if (activity instanceof MessagingInterface) {
            ((MessagingInterface) activity).scrollToBottom();
        } else if (shrunk) {
            View focused = activity.getCurrentFocus();
            if (focused != null) {
                focused.requestRectangleOnScreen(new Rect(0, 0, focused.getWidth(), focused.getHeight()));
            }
        }
    }
}
