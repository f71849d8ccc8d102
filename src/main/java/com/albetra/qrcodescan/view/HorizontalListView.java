package com.albetra.qrcodescan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Adapter view that lays its items out left to right and scrolls them horizontally by drag and
 * fling. Only the items in view are children.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    ListAdapter adapter;
    /** Index of the item left of the first child (-1 at the start). */
    int leftViewIndex = -1;
    /** Index of the item right of the last child. */
    int rightViewIndex = 0;
    /** Scroll position to lay out next; currentX is the one laid out. */
    int nextX;
    private int currentX;
    private int maxX = Integer.MAX_VALUE;
    /** Left of the first child, relative to the left padding. */
    private int displayOffset = 0;
    boolean dataChanged = false;

    OnItemClickListener itemClickListener;
    OnItemSelectedListener itemSelectedListener;
    OnItemLongClickListener itemLongClickListener;
    ScrollCallback scrollCallback;

    private Scroller scroller;
    private GestureDetector gestureDetector;
    private HorizontalListObserver dataObserver = new HorizontalListObserver(this);
    private LayoutRunnable layoutRunnable = new LayoutRunnable(this);

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new HorizontalGestureListener(this));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        reset();
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /** The callback gets the indexes left of the first and right of the last visible item. */
    public void setOnScrollListener(ScrollCallback callback) {
        scrollCallback = callback;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private synchronized void initView() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        scroller.forceFinished(true);
    }

    /** Drops all children and starts again at the first item. */
    synchronized void reset() {
        initView();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            // rebuild the children, keeping the scroll position
            int oldX = currentX;
            initView();
            removeAllViewsInLayout();
            nextX = oldX;
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        layoutItems();
        if (nextX > maxX) {
            // the end of the list came into view only now: stop there
            layoutItems();
        }

        if (!scroller.isFinished()) {
            // a fling is running: lay out again on the next frame
            post(layoutRunnable);
        }
        if (scrollCallback != null) {
            scrollCallback.onRangeChanged(leftViewIndex, rightViewIndex);
        }
    }

    private void layoutItems() {
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        int dx = currentX - nextX;
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= getPaddingLeft()) {
            displayOffset += child.getMeasuredWidth();
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth() - getPaddingRight()) {
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void fillList(int dx) {
        // edges of the children before this scroll; with no child both are where the next item goes
        int leftEdge = getPaddingLeft() + displayOffset;
        int rightEdge = leftEdge;
        for (int i = 0; i < getChildCount(); i++) {
            rightEdge += getChildAt(i).getMeasuredWidth();
        }
        int limit = getWidth() - getPaddingRight();
        while (rightEdge + dx < limit && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, null, this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (rightViewIndex == adapter.getCount() - 1) {
                // the last item: the scroll range ends where its right edge meets the limit
                maxX = Math.max(currentX + rightEdge - limit, 0);
            }
            rightViewIndex++;
        }
        while (leftEdge + dx > getPaddingLeft() && leftViewIndex >= 0) {
            View child = adapter.getView(leftViewIndex, null, this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            displayOffset -= child.getMeasuredWidth();
            leftViewIndex--;
        }
    }

    private void addAndMeasureChild(View child, int position) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        addViewInLayout(child, position, params, true);
        child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                0, params.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY),
                        getPaddingTop() + getPaddingBottom(), params.height));
    }

    private void positionItems(int dx) {
        displayOffset += dx;
        int left = getPaddingLeft() + displayOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(left, getPaddingTop(), left + width, getPaddingTop() + child.getMeasuredHeight());
            left += width;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }

    boolean onDown(MotionEvent e) {
        scroller.forceFinished(true);
        return true;
    }

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (this) {
            scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        }
        requestLayout();
        return true;
    }
}
