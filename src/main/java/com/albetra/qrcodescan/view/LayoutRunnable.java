package com.albetra.qrcodescan.view;

/**
 * Used for running {@link ScrollCallback} to notify the visible range of the scrolling list.
 */
class LayoutRunnable implements Runnable {
    final HorizontalListView list;

    LayoutRunnable(HorizontalListView list) {
        this.list = list;
    }

    @Override
    public void run() {
        if (list.scrollCallback != null) {
            list.scrollCallback.onRangeChanged(list.leftViewIndex, list.rightViewIndex);
        }

        list.requestLayout();
    }
}
