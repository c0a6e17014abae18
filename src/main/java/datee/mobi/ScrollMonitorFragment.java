package datee.mobi;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

// Fragment with a NestedScrollView that reports its scroll position to the
// host activity, toggles between top and bottom on click and forwards touches
// to the host's button under the touch point.
public class ScrollMonitorFragment extends Fragment {

    // Hosting activity must implement this to receive scroll-change callbacks.
    public interface ScrollListener {
        void onScrollYChanged(int newScrollY);
        // Button at the given screen coordinates, or null.
        Button findButtonAt(int x, int y);
    }

    /**
     * Set in onAttach and cleared in O0().
     */
    ScrollListener listener;
    public NestedScrollView scrollView = null;
    public RelativeLayout innerLayout = null;
    long lastScrollUpTime = 0;
    long lastScrollDownTime = 0;
    /**
     * When false, scroll changes are not reported to the listener.
     */
    public boolean trackScroll = true;

    private void onScrollChanged(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (trackScroll) {
            this.listener.onScrollYChanged(scrollY);
        }
    }

    private boolean dispatchTouchBelow(View v, MotionEvent event) {
        // Forward the touch to the host's button at the touch position, if any.
        boolean handled = false;
        // Raw screen coordinates are shifted by innerLayout's left and top before the lookup.
        int x = (int)event.getRawX();
        int y = (int)event.getRawY();
        x += innerLayout.getLeft();
        y += innerLayout.getTop();
        Button target = listener.findButtonAt(x, y);
        if (target != null) {
            handled = true;
            // The same event object is passed on. Returning true consumes the touch, so
            // innerLayout's click toggle only runs when no button is under the touch.
            target.dispatchTouchEvent(event);
        }
        return handled;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ScrollListener fails here with a message naming the
            // host.
            listener = (ScrollListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MonitorScrollViewScrolled");
        }
    }
    
    @Override
    public void G0(Bundle savedInstanceState) {
        super.G0(savedInstanceState);
    }
    
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.empty_page_fragment, container, false);
        
        scrollView = mainView.findViewById(R.id.monitorScrollView);
        innerLayout = scrollView.findViewById(R.id.monitorScrollViewInner);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> this.onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        innerLayout.setOnClickListener(new View.OnClickListener() {
            // Scrolled down: back to the top; otherwise to the bottom.
            @Override
            public void onClick(View view) {
                // Any offset above 0 counts as scrolled down.
                if (scrollView.getScrollY() > 0) {
                    scrollToTop();
                } else {
                    scrollToBottom();
                }
            }
        });
        innerLayout.setOnTouchListener((v, event) -> ScrollMonitorFragment.this.dispatchTouchBelow(v, event));
        return mainView;
    }
    
    @Override
    public void O0() {
        // Drops the host and view references so they are not held after this call.
        listener = null;
        scrollView = null;
        innerLayout = null;
        super.O0();
    }

    public void scrollToBottom() {
        // Ignore calls within 250 ms of the last one.
        long t_now = System.currentTimeMillis();
        // Debounce. A call at 1000 ms followed by one at 1200 ms is ignored, and one at 1250 ms
        // runs. Up and down keep separate timestamps.
        if (t_now < lastScrollDownTime + 250) return;
        lastScrollDownTime = t_now;
        int scrollY = scrollView.getScrollY();
        int scrollMax = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
        // Skips animating when already within 1 px of the bottom.
        if (scrollY < scrollMax - 1) {
            scrollView.u(0);
            // The 250 ms animation matches the debounce window.
            ObjectAnimator.ofInt(scrollView, "scrollY", scrollMax).setDuration(250).start();
        }
    }

    public void scrollToTop() {
        // Ignore calls within 250 ms of the last one.
        long t_now = System.currentTimeMillis();
        if (t_now < lastScrollUpTime + 250) return;
        lastScrollUpTime = t_now;
        int scrollY = scrollView.getScrollY();
        if (scrollY > 0) {
            scrollView.u(0);
            ObjectAnimator.ofInt(scrollView, "scrollY", 0).setDuration(250).start();
        }
    }
}
