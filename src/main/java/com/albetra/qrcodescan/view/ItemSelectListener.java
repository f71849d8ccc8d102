package com.albetra.qrcodescan.view;

/**
 * Interface for receiving onItemSelected() events for a CustomMenusView.
 */
public interface ItemSelectListener {

    public void onItemSelected(int position);
}
