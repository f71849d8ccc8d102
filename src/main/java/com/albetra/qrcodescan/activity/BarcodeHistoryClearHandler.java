/*
 * Confirm callback for clearing the whole scan history: it leaves the activity's edit mode, resets
 * the edit button, drops the current selection and hides the edit bar, then clears the cached
 * history and reloads the list so the screen shows the emptied cache.
 */
package com.albetra.qrcodescan.activity;

import android.view.View;

import com.albetra.qrcodescan.BarcodeCacheManager;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.view.ConfirmListener;

class BarcodeHistoryClearHandler implements ConfirmListener
{

    final BarcodeHistoryActivity activity;

    @Override
    public void onConfirm()
    {
        activity.editMode = false;
        activity.editButton.setText("");
        activity.editButton.setBackgroundResource(R.drawable.edit_button_selecter);
        activity.selectedCodes.clear();
        activity.editBar.setVisibility(View.GONE);
        BarcodeCacheManager.getInstance().clearAll();
        activity.loadRecords();
    }
    
    BarcodeHistoryClearHandler(BarcodeHistoryActivity activity)
    {
    	super();
        this.activity = activity;
    }
}
