package app.datee.core;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardResizer
{
    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    public static void attach(Activity activity)
    {
        new KeyboardResizer(activity);
    }

    private KeyboardResizer(Activity activity)
    {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);

        // Add a global layout listener to detect keyboard visibility changes
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                adjustContentHeight(); // Adjust content height whenever layout changes
            }
        });

        // Keep the layout parameters of the content view
        this.contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    // Compute the visible height of the window (non-overlapped area)
    private int computeVisibleHeight()
    {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top); // Visible height of the content area
    }

    // Adjust the content height based on the visibility of the keyboard
    private void adjustContentHeight()
    {
        int currentVisibleHeight = computeVisibleHeight();

        // If the visible height hasn't changed, do nothing
        if (currentVisibleHeight == lastVisibleHeight)
        {
            return;
        }

        // Get the total height of the root view
        int totalHeight = contentView.getRootView().getHeight();

        // Compute the keyboard height (difference between total and visible height)
        int keyboardHeight = totalHeight - currentVisibleHeight;

        // If keyboard is open (keyboard height > 1/4 of total height)
        if (keyboardHeight > totalHeight / 4)
        {
            // Keyboard is opened, adjust content height
            contentLayoutParams.height = totalHeight - keyboardHeight;
        }
        else
        {
            // Keyboard is closed, use the full height
            contentLayoutParams.height = totalHeight;
        }

        // Apply the new layout parameters to the content view
        contentView.requestLayout();

        // Update the last visible height for the next layout adjustment
        lastVisibleHeight = currentVisibleHeight;
    }
}
