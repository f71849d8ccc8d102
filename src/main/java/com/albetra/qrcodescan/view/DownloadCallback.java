/*
 * Drives the download dialog's widgets from the download manager's callbacks. onStart resets the
 * dialog to a waiting state, onLoading shows percent progress and pause or resume labels, success
 * marks the file downloaded and opens it, and errors show a message and may restart the download.
 * It reads and writes the owning DownloadDialog's package-visible fields and static paths, so the
 * dialog must be built through createDialog before any callback runs.
 */
package com.albetra.qrcodescan.view;

import android.content.Intent;
import android.net.Uri;

import com.android.Mobi.fmutils.RequestCallback;
import com.android.Mobi.fmutils.RequestError;
import com.android.Mobi.fmutils.download.DownloadTask;
import com.albetra.qrcodescan.R;

import java.io.File;

class DownloadCallback extends RequestCallback {
	
    final DownloadDialog owner;
    
    DownloadCallback(DownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object result) {
        onSucceed((Void) result);
    }

    @Override
    public void onStart() {
        super.onStart();
        owner.secondaryButton.setText(" 转至后台 ");
        owner.secondaryButton.setBackgroundResource(R.drawable.btn_style5);
		owner.secondaryButton.setClickable(false);
        // Clearing downloaded makes the dialog's action button treat the task as in progress
        // instead of opening the file.
        owner.downloaded = false;
        owner.statusText.setText("等待连接……");
    }

    @Override
    public void onLoading(long contentLength, long offset) {

        super.onLoading(contentLength, offset);
        // Doubles avoid integer division: offset 512 of contentLength 2048 gives 0.25 * 100 = 25.
        int percent = (int) ((double) offset / ((double) contentLength) * 100);
        owner.progressBar.setProgress(percent);
        // Labels follow the task's status, so a pause issued from the dialog shows on the next
        // progress call; the background button is clickable only while running.
        switch (owner.downloadTask.getStatus()) {
            case DownloadTask.STATUS_RUNNING:
                owner.statusText.setText("正在下载"  + percent  + "%");
                owner.actionButton.setText(" 暂停 ");
                owner.secondaryButton.setText(" 转至后台 ");
                owner.secondaryButton.setBackgroundResource(R.drawable.btn_style4);
        		owner.secondaryButton.setClickable(true);
                break;
            case DownloadTask.STATUS_PAUSED:
                owner.statusText.setText("下载已暂停");
                owner.actionButton.setText(" 继续 ");
                owner.secondaryButton.setText(" 转至后台 ");
                owner.secondaryButton.setBackgroundResource(R.drawable.btn_style5);
        		owner.secondaryButton.setClickable(false);
                break;
            default:
                break;
        }
    }

    public void onSucceed(Void result) {
    	 
    	 com.stats.agent.StatsAgent.trackEvent(owner.context, "dl_succ");
    	 // The finished task is dropped from the manager, so hasTask no longer finds it for this
    	 // URL.
    	 owner.downloader.removeTask(DownloadDialog.downloadUrl);
    	 owner.statusText.setText("下载完成");
    	 owner.downloaded = true;
         owner.actionButton.setText(" 打开 ");
         owner.secondaryButton.setText(" 删除 ");
         owner.secondaryButton.setBackgroundResource(R.drawable.btn_style4);
 		 owner.secondaryButton.setClickable(true);
         String fileSavePath = DownloadDialog.filePath;
         String extension = "";
         try {
        	 // The text after the last dot is taken: app.apk gives apk, and a path without a dot
        	 // gives the whole path.
        	 String[] arr = fileSavePath.split("\\.");
        		extension = arr[arr.length - 1];
        	 }catch(Exception e) {
        		 
         }
          // Package files go through openApk, which makes them readable before starting the
          // installer; any other file is opened with the MIME type given to createDialog.
          if(extension != null && extension.equals("apk")) {
     	     owner.openApk();
     	      return;
     	}else {
     		 Intent intent = new Intent(Intent.ACTION_VIEW);
     		 intent.setDataAndType(Uri.fromFile(new File(DownloadDialog.filePath)), DownloadDialog.mimeType);
     		
     		 owner.context.startActivity(intent);
     	}
    }

    @Override
    public void onError(RequestError error) {

        super.onError(error);
        owner.secondaryButton.setText(" 转至后台 ");
        owner.secondaryButton.setBackgroundResource(R.drawable.btn_style5);
		owner.secondaryButton.setClickable(false);

    	if (error.response != null) {
			switch (error.response.statusCode) {
			case 410:
				owner.statusText.setText("下载对象过大，下载失败");
				break;
			case 414:
				owner.statusText.setText("网站务处理此下载请求");
				break;
			case 416:
				try {
					// A 416 only deletes the partial .tmp file and leaves the status text as it
					// was.
					File f = new File(DownloadDialog.filePath + ".tmp");
					f.delete();
				} catch (Exception e) {

				}
				break;
			default:
				owner.statusText.setText("下载出错请点击下载重试");
			}
		}else {
			owner.statusText.setText("下载出错请点击下载重试");
		}
        
        owner.retryCount++;
        owner.actionButton.setText(" 重试 ");
		// Automatic restarts need a custom save path; with retryCount starting at 0, errors 1 to 9
		// restart and the tenth does not.
		if (DownloadDialog.customSavePath != null && owner.retryCount < 10) {
			owner.downloadTask.stop();
			owner.downloader.removeTask(DownloadDialog.downloadUrl);
			owner.startDownload();
		}

    }
}
