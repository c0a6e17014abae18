/*
 * Stands in for com.google.android.flexbox.FlexboxLayout for the row direction (the one the
 * screens use): the children are put in a row, starting a new row when the next child would
 * not fit and wrapping is on, and each row is spaced out by the justify-content mode
 * (0 start, 1 end, 2 centre, 3 space between, 4 space around, 5 space evenly). Children sit at
 * the top of their row.
 */
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public class FlexboxLayout extends ViewGroup {
    private int flexDirection;
    private int flexWrap;
    private int justifyContent;
    /** Per row: index of its first child, index after its last, width used, height. */
    private final List<int[]> rows = new ArrayList<>();

    public FlexboxLayout(Context context) {
        this(context, null);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The direction is stored but never read: children are always laid out in rows, whereas the
     * library also lays out columns and reversed directions.
     */
    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        rows.clear();
        int[] row = null;
        int widest = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Rows only break here; unlike the library, no child is grown or shrunk to fill or fit
            // a row, so with wrapping off an overwide row simply overflows.
            if (row == null || (flexWrap != 0 && row[2] + w > available && row[1] > row[0])) {
                row = new int[]{i, i, 0, 0};
                rows.add(row);
            }
            row[1] = i + 1;
            row[2] += w;
            row[3] = Math.max(row[3], h);
        }
        for (int[] r : rows) {
            widest = Math.max(widest, r[2]);
            height += r[3];
        }
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        for (int[] row : rows) {
            int shown = 0;
            for (int i = row[0]; i < row[1]; i++) {
                shown += getChildAt(i).getVisibility() == GONE ? 0 : 1;
            }
            float free = Math.max(0, available - row[2]);
            float x = getPaddingLeft();
            float gap = 0;
            switch (justifyContent) {
                case 1: x += free; break;
                case 2: x += free / 2; break;
                case 3: gap = shown > 1 ? free / (shown - 1) : 0; break;
                case 4: gap = free / shown; x += gap / 2; break;
                case 5: gap = free / (shown + 1); x += gap; break;
                default: break;
            }
            for (int i = row[0]; i < row[1]; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int left = Math.round(x) + lp.leftMargin;
                child.layout(left, top + lp.topMargin, left + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
                x += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + gap;
            }
            top += row[3];
        }
    }

    /**
     * Children get plain margin params, so the library's per-child attributes such as order, grow,
     * shrink and align-self are not read.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
