package com.albetra.qrcodescan.view;

/**
 * Interface for receiving onRangeChanged() events from an HorizontalListView.
 */
public interface ScrollCallback {

    /**
     * @param firstV index of the first visible item
     * @param lastV index of the last visible item
     */
    public void onRangeChanged(int firstV, int lastV);
}
