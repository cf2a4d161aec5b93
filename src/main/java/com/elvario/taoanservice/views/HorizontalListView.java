/*
 * Holds every adapter row as a child, rebuilt whenever the adapter is set or reports a change.
 * Layout places the rows left to right, starting mOffsetX pixels left of the left padding. A drag
 * changes that offset within the bounds of the measured content and asks for a new layout. Taps
 * are hit-tested against the placed rows. All touch input goes to one GestureDetector, so the rows
 * never get touch events themselves.
 */
package com.elvario.taoanservice.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's rows out side by side and scrolls sideways with a drag; a tap on
 * a row goes to the OnItemClickListener. Made for short lists (a few photos): every row is built
 * once per data change.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels the content is shifted left, from 0 to content width minus the inner width.
     */
    private int mOffsetX;
    private final GestureDetector mGestureDetector;

    /**
     * Any data change, including invalidation, discards and re-creates all rows.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector gives distanceX as last x minus current x, so a drag to the left
                // is positive and increases the offset.
                scrollContentBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Row rects already include the scroll shift from onLayout, so raw touch
                // coordinates can be tested directly.
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // The child index is used as the adapter position because rebuild adds
                        // rows in adapter order with no others.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter stops reporting changes, so it no longer rebuilds this list.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts scrolled to its first row.
        mOffsetX = 0;
        rebuild();
    }

    private void rebuild() {
        // The in-layout add and remove calls skip a layout request for each row; one requestLayout
        // follows at the end.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // Passing null as convertView makes the adapter build a fresh row each time.
                View child = mAdapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Rows without params get their natural width and the list's height.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    private void scrollContentBy(int dx) {
        // Uses the widths from the last measure pass, so a drag before the first layout finds no
        // content and leaves the offset at 0.
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getMeasuredWidth();
        }
        // For example, 600 px of rows in a 400 px view with 20 px padding on each side gives 360
        // px inside, so maxOffset is 240. An offset of 230 plus a drag of 30 is clamped to 240.
        int maxOffset = Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
        int offset = Math.max(0, Math.min(maxOffset, mOffsetX + dx));
        if (offset != mOffsetX) {
            mOffsetX = offset;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int padH = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Only a fixed pixel width is imposed; WRAP_CONTENT and MATCH_PARENT rows measure
            // unconstrained, so they take their natural width.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Heights follow the usual parent rules, after subtracting the vertical padding.
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, padH, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Content width is the sum of the row widths, and height is the tallest row, each with
        // padding added, then fitted to the parent's spec.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + padH, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Starting left of the padding by mOffsetX is what makes the scroll visible; rows are not
        // clipped to the padding by this code.
        int x = getPaddingLeft() - mOffsetX;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Drags and taps belong to the list, not to its rows.
        mGestureDetector.onTouchEvent(ev);
        // Returning true claims every touch stream, even one that taps no row.
        return true;
    }

    @Override
    public View getSelectedView() {
        // This list has no selected item, so there is no selected view to return.
        return null;
    }

    /**
     * Selection is not supported, so the position is ignored.
     */
    @Override
    public void setSelection(int position) {
    }
}
