/*
 * Shows a dialog that downloads one URL into a file, then lets the user open it, delete it or send
 * the download to the background. createDialog stores the URL, MIME type and optional save path in
 * static fields; the constructor derives the file name, and initViews either marks an existing
 * file as downloaded or calls startDownload. DownloadCallback updates the widgets and flags as the
 * manager reports progress, and onClick picks pause, resume, restart or open from the task status
 * and the downloaded flag. Because this state is static, a later createDialog overwrites what
 * earlier dialogs read.
 */
package com.albetra.qrcodescan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.Mobi.fmutils.download.DownloadManager;
import com.android.Mobi.fmutils.download.DownloadTask;
import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.util.ActionTracker;

import java.io.File;
import java.io.IOException;

public class DownloadDialog extends Dialog implements
		android.view.View.OnClickListener {

	Context context;
	ProgressBar progressBar;
	Button actionButton, secondaryButton;
	TextView statusText;
	private Button cancelButton;
	DownloadTask downloadTask;
	DownloadManager downloader = QRApplication.getInstance().getDownloadManager();
	/**
	 * Static so DownloadCallback and DownloadCancelListener can read them through the class; set
	 * by createDialog.
	 */
	static String downloadUrl, mimeType, customSavePath;
	static String filePath;
	boolean downloaded = false;
	/**
	 * Counts errors reported to DownloadCallback, which stops restarting automatically once it
	 * reaches 10.
	 */
	int retryCount;
	private static String fileName;

	public DownloadDialog(Context context) {
		super(context, R.style.dialog_style);
		this.context = context;
		this.setCancelable(false);
		setContentView(R.layout.dialogview_download);
		// The file name is the last path segment of the URL, e.g. a/b/app.apk gives app.apk; this
		// needs downloadUrl set, so the constructor must be reached through createDialog.
		fileName = downloadUrl.split("/")[downloadUrl.split("/").length - 1];
		initViews();
	}

	public static DownloadDialog createDialog(Context context, String url,
			String type, String locationPath) {

		downloadUrl = url;
		mimeType = type;
		customSavePath = locationPath;
		return new DownloadDialog(context);
	}

	private void initViews() {
		synchronized (downloadUrl) {
			this.secondaryButton = (Button) findViewById(R.id.button_back);
			statusText = (TextView) findViewById(R.id.dialog_titleview);
			progressBar = (ProgressBar) findViewById(R.id.progressbar);
			cancelButton = (Button) findViewById(R.id.button_cancel);
			actionButton = (Button) findViewById(R.id.button_download);

			progressBar.setMax(100);
			cancelButton.setOnClickListener(this);
			actionButton.setOnClickListener(this);
			secondaryButton.setOnClickListener(this);
			// Only the default folder path is checked, so a file at a custom save path is not
			// detected here.
			File f = new File(getSavePath());
			if (f.exists()) {
				downloaded = true;
				statusText.setText(fileName + "已经下载,点击打开进行操作");
				progressBar.setProgress(100);
				actionButton.setText("打开");
			}

		}
		// filePath defaults to the folder path; startDownload replaces it with customSavePath when
		// one is given.
		filePath = getSavePath();

		if (!downloaded) {
			startDownload();
		}
		setOnCancelListener(new DownloadCancelListener(this));

	}

	public void startDownload() {

		// A null or empty custom path keeps the filePath set in initViews.
		filePath = TextUtils.isEmpty(customSavePath) ? filePath : customSavePath;
		downloadTask = downloader.download(filePath, downloadUrl,
				new DownloadCallback(this));
		if (customSavePath != null) {
			// Only downloads to a custom path get a timeout, of 20*1000.
			downloadTask.setTimeout(20*1000);
		}
	}

	private String getSavePath() {

		// Builds root/downland/fileName and creates the folder first so the file can be written
		// into it.
		String path = ActionTracker.getRootPath(context) + File.separator + "downland" + File.separator + fileName;
		File f = new File(ActionTracker.getRootPath(context) + File.separator + "downland");
		if(!f.exists()){
			f.mkdirs();
		}
		return path;
	}

	@Override
	public void onClick(View view) {

		File file = null;
		switch (view.getId()) {
		case R.id.button_download:

			if (!downloaded) {
				if (downloader.hasTask(downloadUrl)) {
					// One button pauses, resumes, restarts or opens, depending on the current task
					// status.
					switch (downloadTask.getStatus()) {
					case DownloadTask.STATUS_RUNNING:
						downloadTask.pause();
						actionButton.setText(" 继续 ");
						break;
					case DownloadTask.STATUS_PAUSED:
						downloadTask.resume();
						actionButton.setText(" 暂停 ");
						break;
					case DownloadTask.STATUS_FAILED:
						startDownload();
						actionButton.setText(" 重试 ");
						break;
					case DownloadTask.STATUS_DONE:
						actionButton.setText(" 打开 ");
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(
								Uri.fromFile(new File(filePath)), mimeType);

						context.startActivity(intent);
						break;
					default:
						break;
					}
				} else {
					startDownload();
				}
			} else {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(filePath)),
						mimeType);

				context.startActivity(intent);
			}
			break;
		case R.id.button_cancel:
			QRApplication.getInstance().setDownloadInBackground(false);
			// cancel(), unlike dismiss(), runs DownloadCancelListener, which stops the task.
			cancel();
			break;
		case R.id.button_back:
			// The secondary button's role is read from its label: onSucceed sets the delete label,
			// other states the background label.
			if (secondaryButton.getText().toString().contains("删除")) {

				file = new File(filePath);
				if (file.exists()) {
					file.delete();
					//notify delete
					Toast.makeText(context, "文件已删除", Toast.LENGTH_SHORT).show();
					if (downloader.hasTask(downloadUrl)) {
						downloader.removeTask(downloadUrl);
					}
					downloaded = false;
					actionButton.setText(" 下载 ");
					progressBar.setProgress(0);
					statusText.setText("文件已删除");
					secondaryButton.setText(" 转至后台 ");
					secondaryButton.setBackgroundResource(R.drawable.btn_style5);
					secondaryButton.setClickable(false);
				}
			} else if (secondaryButton.getText().toString().contains("后台")) {
				QRApplication.getInstance().setDownloadInBackground(true);
				// dismiss() does not run the cancel listener, so the download keeps running in the
				// manager.
				dismiss();	
			}
			break;
		}
	}

	public void openApk() {

		String fileSavePath = filePath;
		// The file is made readable (644) so the package installer started next can open it.
		runChmod("644", fileSavePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileSavePath)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private void runChmod(String mod, String fileSavePath) {

		try {
			// pass arguments separately so a path with spaces stays one argument
			Runtime.getRuntime().exec(new String[] {"chmod", mod, fileSavePath}).waitFor();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}

}
