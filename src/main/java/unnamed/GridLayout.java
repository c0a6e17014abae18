/*
 * Constraint container that sizes child widgets through a measurer taken from its parent and, in
 * wrap mode 2, wires column, row and cell widgets into a grid. computeWidth and computeHeight pick
 * a size from each child's behavior codes, and they call measureChild when a fractional size
 * differs from the current one. measureChild fills the shared measure record and copies the
 * measurer's output back onto the child. b runs after the superclass pass, takes the right-to-left
 * flag from the parent, then either notifies item listeners or chains the grid, and it always ends
 * by clearing needsRebuild.
 */
package unnamed;

import java.util.ArrayList;

public final class GridLayout extends ConstraintContainer {
    /**
     * Reused for every measureChild call, so each result must be copied out before the next call
     * overwrites it.
     */
    public MeasureResult measure;
    public int boundaryFlags;
    public ArrayList listeners;
    public int wrapAmount;
    public boolean needsRebuild;
    public int orderMode;
    public int wrapMode;
    public int wrapIndex;
    public int lastIndex;
    /**
     * Applied to the first row widget; firstVerticalBias goes to the first column widget and is
     * mirrored in right-to-left layouts.
     */
    public float firstHorizontalBias;
    public float firstVerticalBias;
    /**
     * horizontalGap separates consecutive row widgets, and verticalGap separates consecutive
     * column widgets.
     */
    public int horizontalGap;
    public int verticalGap;
    public int columnCount;
    public int topPadding;
    public int cellCount;
    /**
     * Null until measureChild first copies it from the parent's u0; once set, it is kept.
     */
    public Measurer measurer;
    public float minHorizontal;
    public float minVertical;
    public int maxColumns;
    public int horizontalAlign;
    public int verticalAlign;
    public int rightPadding;
    public int bottomPadding;
    public int maxRows;
    public int leftPadding;
    public int maxElements;
    public int firstHorizontalStyle;
    public int firstVerticalStyle;
    public int topPadding2;
    public float horizontalFraction;
    public float verticalFraction;
    public ConstraintWidget[] topWidgets;
    public ConstraintWidget[] leftWidgets;
    /**
     * Index 0 holds the column count and index 1 the row count for the grid pass.
     */
    public int[] dimensions;
    /**
     * Cells are addressed row by row, or column by column when orderMode is 1; only the first
     * cellCount entries are reset with D().
     */
    public ConstraintWidget[] gridWidgets;

    /**
     * Sets F on each non-null widget among the first r0 slots of q0 and skips null slots.
     */
    @Override
    public final void markChildrenDirty() {
        int count = this.r0;
        for (int i = 0; i < count; i++) {
            ConstraintWidget constraintWidget = this.q0[i];
            if (constraintWidget != null) {
                constraintWidget.F = true;
            }
        }
    }

    public final int computeWidth(ConstraintWidget constraintWidget, int availableWidth) {
        if (constraintWidget == null) {
            return 0;
        }
        int[] behaviors = constraintWidget.p0;
        // Only behavior code 3 in p0[1] leads to a computed size; any other code returns k()
        // unchanged.
        if (behaviors[1] != 3) {
            return constraintWidget.k();
        }
        int widthBehavior = constraintWidget.s;
        if (widthBehavior == 0) {
            return 0;
        }
        // Fraction case: z = 0.5 with availableWidth 300 gives 150. g is set and the child is
        // remeasured only when this differs from k().
        if (widthBehavior == 2) {
            int size = (int) (constraintWidget.z * availableWidth);
            if (size != constraintWidget.k()) {
                constraintWidget.g = true;
                // The first mode/spec pair is p0[0] with q(), and the second is fixed mode 1 with
                // the new size.
                measureChild(behaviors[0], constraintWidget.q(), 1, size, constraintWidget);
            }
            return size;
        }
        if (widthBehavior == 1) {
            return constraintWidget.k();
        }
        if (widthBehavior != 3) {
            return constraintWidget.k();
        }
        // Ratio case: q() times W, rounded half up for non-negative products by adding 0.5 before
        // truncating, so q() = 100 and W = 1.5 give 150.
        return (int) ((constraintWidget.q() * constraintWidget.W) + 0.5f);
    }

    /**
     * Mirrors computeWidth: p0[0] gates the computation, r selects the case, w is the fraction,
     * and the ratio case multiplies k() by W.
     */
    public final int computeHeight(ConstraintWidget constraintWidget, int availableHeight) {
        if (constraintWidget == null) {
            return 0;
        }
        int[] behaviors = constraintWidget.p0;
        if (behaviors[0] != 3) {
            return constraintWidget.q();
        }
        int heightBehavior = constraintWidget.r;
        if (heightBehavior == 0) {
            return 0;
        }
        if (heightBehavior == 2) {
            int size = (int) (constraintWidget.w * availableHeight);
            if (size != constraintWidget.q()) {
                constraintWidget.g = true;
                // Here fixed mode 1 with the new size forms the first pair, and p0[1] with k() the
                // second.
                measureChild(1, size, behaviors[1], constraintWidget.k(), constraintWidget);
            }
            return size;
        }
        if (heightBehavior == 1) {
            return constraintWidget.q();
        }
        if (heightBehavior != 3) {
            return constraintWidget.q();
        }
        return (int) ((constraintWidget.k() * constraintWidget.W) + 0.5f);
    }

    /**
     * Parameters arrive as mode, spec, mode, spec, but the record stores the two modes in a and b
     * and the two specs in c and d.
     */
    public final void measureChild(int horizontalMode, int widthSpec, int verticalMode, int heightSpec, ConstraintWidget constraintWidget) {
        MeasureResult measureResult = this.measure;
        Measurer measurer;
        // Borrow the measurer from the enclosing container until one is found
        while (true) {
            measurer = this.measurer;
            if (measurer != null) {
                break;
            }
            ConstraintWidget parent = this.T;
            if (parent == null) {
                break;
            }
            this.measurer = ((ConstraintWidgetContainer) parent).u0;
        }
        measureResult.a = horizontalMode;
        measureResult.b = verticalMode;
        measureResult.c = widthSpec;
        measureResult.d = heightSpec;
        // The record is shared, so its outputs e, f, h and g are copied onto the child right after
        // the measurer runs.
        measurer.b(constraintWidget, measureResult);
        constraintWidget.O(measureResult.e);
        constraintWidget.L(measureResult.f);
        constraintWidget.E = measureResult.h;
        constraintWidget.I(measureResult.g);
    }

    @Override
    public final void b(LayoutSystem system, boolean optimize) {
        ArrayList items = this.listeners;
        super.b(system, optimize);
        ConstraintWidget parent = this.T;
        // Right-to-left only when a parent exists and its v0 is set; with no parent the flag is
        // false.
        boolean rtl = parent != null && ((ConstraintWidgetContainer) parent).v0;
        int mode = this.wrapMode;
        // Mode 0 notifies only the first listener and marks it as last; modes 1 and 3 notify each
        // listener with its index and whether it is the final one; mode 2 builds the grid; other
        // modes do nothing here.
        if (mode != 0) {
            if (mode == 1 || mode == 3) {
                int size = items.size();
                for (int i2 = 0; i2 < size; i2++) {
                    GridItemListener gridItemListener = (GridItemListener) items.get(i2);
                    gridItemListener.b(i2, rtl, i2 == size - 1);
                }
            } else if (mode == 2 && this.dimensions != null && this.leftWidgets != null && this.topWidgets != null) {
                for (int i3 = 0; i3 < this.cellCount; i3++) {
                    this.gridWidgets[i3].D();
                }
                int[] dims = this.dimensions;
                int columns = dims[0];
                int rows = dims[1];
                float bias = this.firstVerticalBias;
                ConstraintWidget previous = null;
                for (int i6 = 0; i6 < columns; i6++) {
                    int widgetIndex;
                    // In right-to-left order columns are visited from the end, so with 3 columns
                    // i6 = 0 picks index 2, and the bias becomes 1 - firstVerticalBias.
                    if (rtl) {
                        widgetIndex = (columns - i6) - 1;
                        bias = 1.0f - this.firstVerticalBias;
                    } else {
                        widgetIndex = i6;
                    }
                    ConstraintWidget widget = this.leftWidgets[widgetIndex];
                    if (widget != null) {
                        ConstraintAnchor anchor = widget.I;
                        // A widget whose g0 is 8 gets no connections and does not become previous,
                        // so the next widget that is not skipped links to the last one that was
                        // connected.
                        if (widget.g0 != 8) {
                            // The leading and trailing edges test the loop position, so if that
                            // slot is null or skipped, no widget receives the edge.
                            if (i6 == 0) {
                                widget.f(anchor, this.I, this.leftPadding);
                                widget.i0 = this.firstVerticalStyle;
                                widget.d0 = bias;
                            }
                            if (i6 == columns - 1) {
                                widget.f(widget.K, this.K, this.rightPadding);
                            }
                            if (i6 > 0 && previous != null) {
                                ConstraintAnchor previousAnchor = previous.K;
                                widget.f(anchor, previousAnchor, this.verticalGap);
                                previous.f(previousAnchor, anchor, 0);
                            }
                            previous = widget;
                        }
                    }
                }
                // Rows follow the same pattern on J and L, using topPadding2, bottomPadding and
                // horizontalGap, with no right-to-left reversal; previous carries over from the
                // column pass.
                for (int i7 = 0; i7 < rows; i7++) {
                    ConstraintWidget widget = this.topWidgets[i7];
                    if (widget != null) {
                        ConstraintAnchor anchor = widget.J;
                        if (widget.g0 != 8) {
                            if (i7 == 0) {
                                widget.f(anchor, this.J, this.topPadding2);
                                widget.j0 = this.firstHorizontalStyle;
                                widget.e0 = this.firstHorizontalBias;
                            }
                            if (i7 == rows - 1) {
                                widget.f(widget.L, this.L, this.bottomPadding);
                            }
                            if (i7 > 0 && previous != null) {
                                ConstraintAnchor previousAnchor = previous.L;
                                widget.f(anchor, previousAnchor, this.horizontalGap);
                                previous.f(previousAnchor, anchor, 0);
                            }
                            previous = widget;
                        }
                    }
                }
                for (int i8 = 0; i8 < columns; i8++) {
                    for (int i9 = 0; i9 < rows; i9++) {
                        // Row-major by default: with 3 columns and 2 rows, column 1 of row 1 is
                        // 1*3+1 = 4; with orderMode 1 it is 1*2+1 = 3.
                        int cellIndex = (i9 * columns) + i8;
                        if (this.orderMode == 1) {
                            cellIndex = (i8 * rows) + i9;
                        }
                        ConstraintWidget[] cells = this.gridWidgets;
                        // Indices beyond gridWidgets.length are skipped, so the grid may hold
                        // fewer cells than columns times rows.
                        if (cellIndex < cells.length) {
                            ConstraintWidget cell = cells[cellIndex];
                            if (cell != null && cell.g0 != 8) {
                                ConstraintWidget columnWidget = this.leftWidgets[i8];
                                ConstraintWidget rowWidget = this.topWidgets[i9];
                                if (cell != columnWidget) {
                                    cell.f(cell.I, columnWidget.I, 0);
                                    cell.f(cell.K, columnWidget.K, 0);
                                }
                                if (cell != rowWidget) {
                                    cell.f(cell.J, rowWidget.J, 0);
                                    cell.f(cell.L, rowWidget.L, 0);
                                }
                            }
                        }
                    }
                }
            }
        } else if (items.size() > 0) {
            ((GridItemListener) items.get(0)).b(0, rtl, true);
        }
        this.needsRebuild = false;
    }
}
