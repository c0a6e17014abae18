/*
 * Lets mostly sideways drags inside a configured raw-screen rectangle reach child views by
 * returning false on ACTION_MOVE instead of letting NestedScrollView intercept. Every other event,
 * and any move while interceptEnabled is false, uses the normal interception.
 */
package datee.mobi.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import app.datee.core.ScrollListener;

public class HotOrNotNestedScrollView extends NestedScrollView {
    public float startRawX = 0;
    public float startRawY = 0;

    /**
     * Bounds are raw screen pixels compared with getRawX and getRawY, and the defaults describe a
     * 1 by 1 px box.
     */
    public float minX = 0;
    public float minY = 0;
    public float maxX = 1;
    public float maxY = 1;

    public boolean interceptEnabled = true;

    public HotOrNotNestedScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            this.startRawX = ev.getRawX();
            this.startRawY = ev.getRawY();
        } else if(ev.getAction() == MotionEvent.ACTION_MOVE && this.interceptEnabled){
            float dx = ev.getRawX() - this.startRawX;
            float dy = ev.getRawY() - this.startRawY;
            // A slope |dy/dx| below 2 counts as sideways: dx 30 and dy 40 give 1.33, which is left
            // to children, while dx 10 and dy 40 give 4. A zero dx gives infinity or NaN, which
            // fails the test.
            float tangent = Math.abs(dy/dx);
            float x = ev.getRawX();
            float y = ev.getRawY();
            if (x >= this.minX && x <= this.maxX && y >= this.minY && y <= this.maxY && tangent<2) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
