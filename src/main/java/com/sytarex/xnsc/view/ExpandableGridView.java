package com.sytarex.xnsc.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView that, while expanded, measures itself tall enough for all rows and stretches the cells
 * in each row to the tallest one.
 */
public class ExpandableGridView extends GridView {
    /**
     * Log tag constant
     */
    private static final String TAG = "ExpandableGridView";
    /**
     * Number of columns, as the super constructor sets it from the attribute (default 1)
     */
    private int numColumns;
    /**
     * First visible item in the list, restored through setSelection(int)
     * when the number of columns changes.
     */
    private int previousFirstVisible;
    /**
     * The id of the attribute for the number of columns
     */
    private int numColumnsID;
    boolean expanded = true;

    public ExpandableGridView(Context context) {
        super(context);

    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Measure with a very large AT_MOST height so all rows are laid out
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            // MAX_VALUE >> 2 (536870911) keeps the size inside the bits a MeasureSpec leaves
            // beside its two mode bits.
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            // Pins the layout height to the full measured height, so the grid keeps the height of
            // all rows.
            params.height = getMeasuredHeight();

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        // This field keeps the requested column count, which onConfigurationChanged sets again.
        this.numColumns = numColumns;
        super.setNumColumns(numColumns);
        Log.d(TAG, "setSelection --> " + this.previousFirstVisible);
        // Restores the first visible item recorded in onScrollChanged after the column count
        // changes.
        this.setSelection(this.previousFirstVisible);
    }

    /**
     * Reads and sets the number of columns from the attribute.
     */
    private void init(AttributeSet attrs) {
        final int count = attrs.getAttributeCount();
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                String attr = attrs.getAttributeName(i);
                if (attr != null && attr.equals("numColumns")) {
                    this.numColumnsID = attrs.getAttributeResourceValue(i,
                            1);
                    this.updateColumns();
                    break;
                }
            }
        }
        Log.d(TAG, "numColumns set to: " + this.numColumns);
    }

    /**
     * Updates the number of columns
     */
    private void updateColumns() {
        if (this.numColumnsID > 0)
            this.numColumns = this.numColumnsID;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        this.setHeights();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        this.updateColumns();
        this.setNumColumns(this.numColumns);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Heights are recomputed only when the first visible position changes, not on every
        // scrolled pixel.
        int firstVisibleTop = this.getFirstVisiblePosition();
        if (previousFirstVisible != firstVisibleTop) {
            previousFirstVisible = firstVisibleTop;
            setHeights();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Sets the heights for all items in the GridView to match the highest one.
     */
    private void setHeights() {
        final ListAdapter adapter = this.getAdapter();
        if (adapter != null) {
            for (int row = 0; row < this.getChildCount(); row += this.getNumColumns()) {
                int maxHeight = 0;
                for (int col = row; col < row + this.getNumColumns(); col++) {
                    View view = this.getChildAt(col);
                    if (view == null) {
                        continue;
                    }
                    if (view.getHeight() > maxHeight) {
                        maxHeight = view.getHeight();
                    }
                }
                // If the maximum height is 0 (view has not yet been drawn) then
                // skip it.
                if (maxHeight <= 0) {
                    continue;
                }
                for (int col = row; col < row + this.getNumColumns(); col++) {
                    View view = this.getChildAt(col);
                    if (view == null) {
                        continue;
                    }
                    if (view.getHeight() != maxHeight) {
                        // setMinimumHeight only raises a floor, so a stretched cell keeps that
                        // floor even if its content later gets shorter.
                        view.setMinimumHeight(maxHeight);
                    }
                }
            }
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

}
