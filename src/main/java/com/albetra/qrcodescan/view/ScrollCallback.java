package com.albetra.qrcodescan.view;

/**
 * Interface for receiving onRangeChanged() events from an HorizontalListView.
 */
public interface ScrollCallback {

    /**
     * @param leftIndex index of the item left of the first visible one (-1 at the start)
     * @param rightIndex index of the item right of the last visible one
     */
    public void onRangeChanged(int leftIndex, int rightIndex);
}
