/*
 * Stands in for androidx.constraintlayout.widget.ConstraintSet on the RelativeLayout-based
 * ConstraintLayout: clone takes the children's visibilities, connect and setVisibility change the
 * set, and applyTo writes it back. A connection becomes the RelativeLayout rule for the same two
 * sides (for example BOTTOM to the parent's BOTTOM is alignParentBottom, BOTTOM to another view's
 * TOP is "above"), replacing the rules on that side, with the margin on that side.
 */
package androidx.constraintlayout.widget;

import android.view.View;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConstraintSet {
    public static final int PARENT_ID = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;
    public static final int START = 6;
    public static final int END = 7;
    public static final int VISIBLE = View.VISIBLE;
    public static final int INVISIBLE = View.INVISIBLE;
    public static final int GONE = View.GONE;

    private final Map<Integer, Integer> visibilities = new LinkedHashMap<>();
    private final List<int[]> connections = new ArrayList<>();

    public void clone(ConstraintLayout layout) {
        visibilities.clear();
        connections.clear();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child.getId() != View.NO_ID) {
                visibilities.put(child.getId(), child.getVisibility());
            }
        }
    }

    public void connect(int startID, int startSide, int endID, int endSide, int margin) {
        connections.add(new int[]{startID, startSide, endID, endSide, margin});
    }

    public void setVisibility(int viewId, int visibility) {
        visibilities.put(viewId, visibility);
    }

    public void applyTo(ConstraintLayout layout) {
        for (Map.Entry<Integer, Integer> entry : visibilities.entrySet()) {
            View child = layout.findViewById(entry.getKey());
            if (child != null && child.getParent() == layout) {
                child.setVisibility(entry.getValue());
            }
        }
        for (int[] c : connections) {
            View child = layout.findViewById(c[0]);
            if (child == null || child.getParent() != layout || !(child.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
                continue;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
            boolean toParent = c[2] == PARENT_ID || c[2] == layout.getId();
            int[] sideRules = rulesOfSide(c[1]);
            for (int rule : sideRules) {
                params.removeRule(rule);
            }
            // sideRules holds: the rule to the parent's same side, to the other view's same side,
            // and to the other view's opposite side.
            if (toParent) {
                if (c[3] == c[1]) {
                    params.addRule(sideRules[0]);
                }
            } else {
                params.addRule(c[3] == c[1] ? sideRules[1] : sideRules[2], c[2]);
            }
            switch (c[1]) {
                case LEFT: case START: params.leftMargin = c[4]; break;
                case RIGHT: case END: params.rightMargin = c[4]; break;
                case TOP: params.topMargin = c[4]; break;
                default: params.bottomMargin = c[4]; break;
            }
            child.setLayoutParams(params);
        }
    }

    private static int[] rulesOfSide(int side) {
        switch (side) {
            case LEFT: return new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_LEFT, RelativeLayout.RIGHT_OF};
            case RIGHT: return new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_RIGHT, RelativeLayout.LEFT_OF};
            case START: return new int[]{RelativeLayout.ALIGN_PARENT_START, RelativeLayout.ALIGN_START, RelativeLayout.END_OF};
            case END: return new int[]{RelativeLayout.ALIGN_PARENT_END, RelativeLayout.ALIGN_END, RelativeLayout.START_OF};
            case TOP: return new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_TOP, RelativeLayout.BELOW};
            default: return new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_BOTTOM, RelativeLayout.ABOVE};
        }
    }
}
