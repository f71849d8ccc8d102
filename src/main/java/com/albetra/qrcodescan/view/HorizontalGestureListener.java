/*
 * Turns gestures detected on a HorizontalListView into list actions. Down and fling go straight to
 * the list, scrolls shift its nextX offset and request a layout, and taps or long presses are
 * mapped from the touched child to an adapter position for the list's listeners. nextX is changed
 * under the list's lock.
 */
package com.albetra.qrcodescan.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Monitor horizontal list touch events, including up/down, scroll, click, etc.
 */
class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontalListView list;

    HorizontalGestureListener(HorizontalListView list) {
        this.list = list;
    }

    @Override
    public boolean onDown(MotionEvent e) {
    	return list.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return list.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Keeps a parent, such as a vertical scroller, from taking over the gesture once
        // horizontal scrolling starts.
        list.getParent().requestDisallowInterceptTouchEvent(true);
        // The list lock guards nextX, which the layout pass reads.
        synchronized (list) {
            list.nextX += (int) distanceX;
        }
        list.requestLayout();

        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        View child;

        for (int i = 0; i < list.getChildCount(); i++) {
            child = list.getChildAt(i);
            if (!isTouchInView(e, child))
                continue;

            if (list.itemClickListener != null) {
                // Child i maps to adapter position leftViewIndex + 1 + i, because leftViewIndex is
                // the item left of the first visible one: with -1, child 0 is position 0; with 4,
                // child 2 is position 7.
                list.itemClickListener.onItemClick(list, child, list.leftViewIndex + 1 + i,
                        list.adapter.getItemId(list.leftViewIndex + 1 + i));
            }

            if (list.itemSelectedListener != null) {
                list.itemSelectedListener.onItemSelected(list, child, list.leftViewIndex + 1 + i,
                        list.adapter.getItemId(list.leftViewIndex + 1 + i));
            }

            break;
        }

        // The tap is reported as consumed even when it hits no child.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View child;

        for (int i = 0; i < list.getChildCount(); i++) {
            child = list.getChildAt(i);
            if (!isTouchInView(e, child))
                continue;

            if (list.itemLongClickListener != null) {
            	list.itemLongClickListener.onItemLongClick(list, child, list.leftViewIndex + 1 + i,
                        list.adapter.getItemId(list.leftViewIndex + 1 + i));
            }
            break;
        }
    }
    
    private boolean isTouchInView(MotionEvent e, View v) {
        Rect touchArea = new Rect();

        int[] coords = new int[2];
        v.getLocationOnScreen(coords);

        int left = coords[0];
        int right = left + v.getWidth();
        int top = coords[1];
        int bottom = top + v.getHeight();

        touchArea.set(left, top, right, bottom);
        // The view location and getRawX/getRawY are both screen coordinates, so the test works
        // wherever the list sits; Rect.contains excludes the right and bottom edges.
        return touchArea.contains((int) e.getRawX(), (int) e.getRawY());
    }
}
