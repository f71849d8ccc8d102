/*
 * Stops the download when its DownloadDialog is cancelled, as its cancel button does; dismissing
 * the dialog leaves the download running.
 */
package com.albetra.qrcodescan.view;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener {
    final DownloadDialog owner;

    DownloadCancelListener(DownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    	//取消下载
    	if (owner.downloader.hasTask(DownloadDialog.downloadUrl)) {
    		// Only a task the manager still holds is stopped.
    		owner.downloadTask.stop();
		}
	}
}
