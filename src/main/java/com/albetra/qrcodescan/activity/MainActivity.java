/*
 * Builds the app's home screen and routes each tap to the scanner, code creator, history, intro,
 * poster and web screens. onCreate sizes the scan image and button row from the screen, sizes the
 * top banner and registers a connectivity receiver that onDestroy unregisters. onResume starts a
 * repeating timer for the banner slideshow and onPause cancels it, so a timer ticks only while the
 * screen is in front. The banner, the notice text and downloadGif read the event info held by the
 * application object. Ten taps on the title logo within ten seconds open an about dialog, and the
 * back key asks before exiting.
 */
package com.albetra.qrcodescan.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.NetworkHelper;
import com.android.Mobi.fmutils.request.HttpRequest;
import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.activity.code.QRCreateTwoDimensionCodeActivity;
import com.albetra.qrcodescan.model.AdItem;
import com.albetra.qrcodescan.model.EventInfo;
import com.albetra.qrcodescan.util.AppUtils;
import com.albetra.qrcodescan.view.ContentDialog;
import com.albetra.qrcodescan.view.MessageDialog;

import java.io.File;
import java.util.Timer;

public class MainActivity extends UMengActivity implements
		View.OnClickListener {

	QRApplication app;

	private ImageView scanImage;
	private Button settingButton;
	private RelativeLayout bannerLayout;
	ImageView bannerImage;
	TextView noticeText;
	Bitmap[] frames;
	int counter = 0;
	private int screenWidth;
	private int screenHeight;

	Handler handler;
	/**
	 * Non-null only between restartTimer and the next onPause or restartTimer call, which cancel
	 * and clear it.
	 */
	private Timer timer;
	/**
	 * Queue that downloadGif hands to each download task it creates.
	 */
	private com.android.Mobi.fmutils.RequestQueue downloader;
	/**
	 * Kept so that a tap on the notice while its dialog is showing does not open a second one.
	 */
	private ContentDialog popupDialog;
	private BroadcastReceiver networkReceiver;
	/**
	 * State for the hidden logo gesture: the time of the first tap in the current window, of the
	 * latest tap, and the taps counted so far.
	 */
	private long firstTapTime = 0;
	private long lastTapTime = 0;
	private int tapCount = 0;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		app = QRApplication.getInstance();
		// Registering with the application lets finishActivity close this screen later, as
		// restartApp does.
		app.addActivity(this);

		screenWidth = app.getScreenWidth();
		screenHeight = app.getScreenHeight();
		downloader = NetworkHelper.newRequestQueue(this);
		handler = new SlideshowHandler(this);

		bannerLayout = (RelativeLayout) findViewById(R.id.top_banner_parent);
		bannerImage = (ImageView) findViewById(R.id.top_banner);
		bannerLayout.setOnClickListener(this);
		loadBanner();

		settingButton = (Button) findViewById(R.id.setting);
		settingButton.setOnClickListener(this);

		scanImage = (ImageView) findViewById(R.id.main_scan_image);
		scanImage.setOnClickListener(this);

		LinearLayout createButton = (LinearLayout) findViewById(R.id.code_create);
		LinearLayout faceButton = (LinearLayout) findViewById(R.id.face_book);
		LinearLayout payButton = (LinearLayout) findViewById(R.id.code_pay);
		LinearLayout historyButton = (LinearLayout) findViewById(R.id.code_history);
		createButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		historyButton.setOnClickListener(this);

		noticeText = (TextView) findViewById(R.id.main_notification);
		noticeText.setOnClickListener(this);

		// The margin grows with screen height in steps. A 1920-high screen with density 3.0 gets
		// step 5, so both margins are 3.0 × 10 × 5 = 150 px.
		float screenDensity = app.getScreenDensity();
		int sizeStep = 0;
		// 通过屏幕宽高自适应按钮大小，
		if (screenHeight >= 1280) {// 分辨率大于1280X720的，属于高分辨率机型
			sizeStep = 5;
		} else if (screenHeight >= 800) {// 分辨率在800X480 与 1280X720之间的，属于中高分辨率机型
			sizeStep = 3;
		} else if (screenHeight >= 480) {// 分辨率在480X320 与 800X480之间的，属于中低分辨率机型
			sizeStep = 2;
		} else {// 分辨率小于480x320的，属于低分辨率机型
			sizeStep = 1;
		}
		int buttonRowMargin = (int) (screenDensity * 10.0f * sizeStep);
		int scanImageMargin = (int) (screenDensity * 10.0f * sizeStep);

		LinearLayout btnParent = (LinearLayout) findViewById(R.id.main_icon_on_qr_button_parent);
		RelativeLayout.LayoutParams buttonRowParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonRowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonRowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonRowParams.setMargins(0, 0, 0, buttonRowMargin);
		btnParent.setLayoutParams(buttonRowParams);

		// The scan image is square, 7/15 of the screen width. A 720-wide screen gives 720 × 7 / 15
		// = 336 px. It sits above the button row, offset by scanImageMargin.
		RelativeLayout.LayoutParams scanImageParams = new RelativeLayout.LayoutParams(
				screenWidth * 7 / 15, screenWidth * 7 / 15);
		scanImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		scanImageParams.addRule(RelativeLayout.ABOVE, R.id.main_icon_on_qr_button_parent);
		scanImageParams.setMargins(0, 0, 0, scanImageMargin);
		scanImage.setLayoutParams(scanImageParams);

		((ImageView) findViewById(R.id.main_title_logo)).setOnClickListener(this);

		// The receiver is registered for connectivity changes here and unregistered in onDestroy,
		// so the two must stay paired.
		createReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(networkReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check keeps unregisterReceiver from being called with nothing if onCreate
		// stopped before the receiver was created.
		if (networkReceiver != null) {
			this.unregisterReceiver(networkReceiver);
		}
	}

	/**
	 * Sizes the banner only when event info with a non-empty URL exists, and otherwise leaves the
	 * layout's own size.
	 */
	private void loadBanner() {
		if (QRApplication.getInstance().getEventInfo() != null) {// GIF广告
			String gifUrl = QRApplication.getInstance().getEventInfo()
					.getEventUrl();
			if (!TextUtils.isEmpty(gifUrl)) {
				int[] size = AppUtils.getImageSize(gifUrl);
				int width = size[0];
				int height = size[1];
				// While the application reports loading, a fixed 90 × 150 size replaces the size
				// read from the URL.
				if (QRApplication.getInstance().isLoading()) {
					width = 90;
					height = 150;
				}
				// Sizes are scaled against a 640-wide screen. On a 1080-wide screen the factor is
				// 1.6875, so 90 × 150 becomes 151 × 253 px.
				float adaptive = ((float) screenWidth) / 640;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						(int) (width * adaptive), (int) (height * adaptive));
				bannerImage.setLayoutParams(params);
			}
		}
	}

	// 停止正在运行的幻灯片，设置新的间隔时间，重新启动
	final void restartTimer() {
		// Rerunning loadBanner here makes the banner size follow the current event info each
		// time the slideshow restarts.
		loadBanner(); // adjust banner height if necesssary
		// The default is 600 ms when no event info exists. A display time of zero or less
		// leaves any existing timer untouched.
		int duration = 600;
		if (QRApplication.getInstance().getEventInfo() != null) {
			duration = QRApplication.getInstance().getEventInfo()
					.getDisplayTime();
		}
		if (duration > 0) {
			// The old timer is cancelled before a new one is made, so the slideshow never has two
			// timers firing at once.
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}

			timer = new Timer();
			// The first tick comes one period after scheduling and then every period, each running
			// SlideshowTimerTask for this screen.
			timer.schedule(new SlideshowTimerTask(this), duration, duration);
		}
	}

	// 如果配置了幻灯广告，则下载相应的GIF图片
	// 先判断缓存文件是否存在，如果已经存在就直接加载，如果不存在就请求下载
	final void downloadGif() {
		EventInfo eventInfo = QRApplication.getInstance().getEventInfo();
		if (eventInfo != null) {
			String eventUrl = eventInfo.getEventUrl();
			if (!TextUtils.isEmpty(eventUrl)) {
				// The cache file takes the URL's text after the last slash, so a URL ending in
				// "/ad.gif" is stored as gif/ad.gif under the cache directory.
				int index = eventUrl.lastIndexOf("/");
				String fileName = eventUrl.substring(index + 1);
				String filePath = AppUtils.getCacheDir(this)
						+ File.separator
						+ "gif"
						+ File.separator
						+ fileName;
				File file = new File(filePath);
				// 如果目录不存在，则新建目录
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				// A zero-length file counts as missing and is downloaded again. An existing
				// non-empty file is loaded at once and no request is made.
				if (file.exists() && file.length() > 0) {
					QRApplication.getInstance().loadFrames(filePath);
					return;
				}

				// 添加下载任务
				com.android.Mobi.fmutils.download.DownloadManager downloadTask = new com.android.Mobi.fmutils.download.DownloadManager(
						downloader, 1);
				// The callback gets the same path, so it can find the file once the download ends.
				downloadTask.download(filePath, eventUrl,
						new SessionCallback(this, filePath));
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.code_create:
			intent = new Intent(MainActivity.this,
					QRCreateTwoDimensionCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.face_book:
			com.a.a.b.a(this, "fm");
			intent = new Intent(MainActivity.this, ImageIntroduceActivity.class);
			// The "from" extra tells the intro screen which button opened it, here the fm button.
			intent.putExtra("from", "MainActivity_Button(fm)");
			startActivity(intent);
			break;
		case R.id.code_history:
			startActivity(new Intent(MainActivity.this,
					BarcodeHistoryActivity.class));
			break;
		case R.id.main_scan_image:
			intent = new Intent(MainActivity.this, QRCaptureActivity.class);
			intent.setAction("com.google.zxing.client.android.SCAN");
			startActivity(intent);
			break;
		case R.id.top_banner_parent:// 顶部广告横幅
			EventInfo eventInfo = QRApplication.getInstance().getEventInfo();
			// The banner opens a web page only when the event info names one, and otherwise the
			// tap does nothing.
			if (eventInfo != null
					&& !TextUtils.isEmpty(eventInfo.getEventWebUrl())) {
				Intent actBanner = new Intent(this, QRWebviewActivity.class);
				actBanner.putExtra("url", eventInfo.getEventWebUrl());
				startActivity(actBanner);
			}
			break;
		case R.id.setting:
			com.a.a.b.a(this, "setting");
			intent = new Intent(MainActivity.this, ImageIntroduceActivity.class);
			intent.putExtra("from", "MainActivity_Button(setting)");
			startActivity(intent);
			break;
		case R.id.code_pay:
			com.a.a.b.a(this, "poster");
			intent = new Intent();
			intent.putExtra("url", "file:///android_asset/poster/index.html");
			intent.setClass(MainActivity.this, QRWebviewActivity.class);
			startActivity(intent);
			break;
		case R.id.main_notification:
			if (QRApplication.getInstance().getEventInfo() != null) {
				// Only the first title message is shown, and only when both its title and content
				// are non-empty.
				AdItem titleMsg = QRApplication.getInstance()
						.getEventInfo().getTitleMsgs().get(0);
				if (titleMsg != null) {
					String title = titleMsg.getTitle();
					String content = titleMsg.getContent();
					if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
						if (popupDialog == null || !popupDialog.isShowing()) {
							popupDialog = new ContentDialog(this);
							popupDialog.setTitle(title);
							popupDialog.setContent(content);
							popupDialog.setButton(getString(R.string.i_know),
									null);
							popupDialog.show();
						}
					}
				}
			}
			break;
		case R.id.main_title_logo:
			// The count runs from the first tap. Ten taps within ten seconds of it open the about
			// dialog and reset the count.
			tapCount++;
			if (tapCount == 1) {
				firstTapTime = System.currentTimeMillis();
			}
			lastTapTime = System.currentTimeMillis();
			if (lastTapTime - firstTapTime < 1000 * 10) {
				if (tapCount >= 10) {
					tapCount = 0;
					showAboutDialog();
				}
			} else {
				// A tap made more than ten seconds after the first one resets the count to zero,
				// so the next tap starts a new window.
				tapCount = 0;
			}
			break;
		default:
			break;
		}
	}

	private void showAboutDialog() {
		String versionInfo = "";
		String build = QRApplication.getInstance().getFMUtil().getBuildNumber();
		if (!TextUtils.isEmpty(build)) {
			String version = QRApplication.getInstance().getFMUtil()
					.getVersion()
					+ "." + build;
			versionInfo = getString(R.string.about_dialog_version) + version
					+ "\n";
		}
		String channel = QRApplication.getInstance().getChannel();
		if (TextUtils.isEmpty(channel)) {
			channel = getString(R.string.about_dialog_channel_default);
		}
		String channelInfo = getString(R.string.about_dialog_channel)
				+ channel + "\n";
		String copyRightInfo = getString(R.string.about_dialog_company)
				+ getString(R.string.about_dialog_copy_right);
		String msgText = versionInfo + channelInfo + copyRightInfo + "\n";
		if (QRApplication.getInstance().getFMUtil() != null) {
			String imei = QRApplication.getInstance().getFMUtil().getImei();
			if (!TextUtils.isEmpty(imei)) {
				msgText += getString(R.string.about_dialog_imei) + imei + "\n";
			}
			String udid = QRApplication.getInstance().getFMUtil().getUdid();
			if (!TextUtils.isEmpty(udid)) {
				// Only the part before the first semicolon is shown, so "abc;def" shows "abc".
				// With no semicolon the whole value is shown.
				int index = udid.indexOf(";");
				String odinValue = "";
				if (index >= 0 && index < udid.length()) {
					odinValue = udid.substring(0, index);
				} else {
					odinValue = udid;
				}
				msgText += getString(R.string.about_dialog_odin) + odinValue;
			}
		}
		MessageDialog msg = new MessageDialog(this);
		msg.setMessage(msgText);
		msg.setPositiveButton(getString(R.string.i_know),
				null);
		msg.show();
	}

	private void createReceiver() {
		networkReceiver = new NetworkReceiver(this);
	}

	final void updateNotice() {
		// The notice depends on getNetworkState(). 213 shows the fixed notice and 211 shows the first
		// title message. Any other value leaves the text as it was.
		if (QRApplication.getInstance().getNetworkState() == 213) {
			noticeText.setShadowLayer(1, 0, -1, Color.WHITE);
			noticeText.setTextColor(getResources().getColorStateList(
					R.color.gray_text));
			noticeText.setText(getString(R.string.fm_update_data_less));
		} else if (QRApplication.getInstance().getNetworkState() == 211) {
			AdItem titleMsg = QRApplication.getInstance().getEventInfo()
					.getTitleMsgs().get(0);
			if (titleMsg.getType() == 1) {
				noticeText.setShadowLayer(1, 0, -1, Color.WHITE);
				noticeText.setTextColor(getResources().getColorStateList(
						R.color.orange));
			} else {
				noticeText.setShadowLayer(1, 0, -1, Color.WHITE);
				noticeText.setTextColor(getResources().getColorStateList(
						R.color.qr_purple));
			}
			// The content is split on runs of spaces and at most three words are shown, the last
			// ending in ">>". "Scan now to win" gives "Scan now to>>", and "Hello" gives
			// "Hello>>".
			String[] txtArr = titleMsg.getContent().split(" +");
			int showLen = 3;
			if (txtArr.length > showLen) {
				showLen = 3;
			} else {
				showLen = txtArr.length;
			}

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < showLen; i++) {
				if (i == showLen - 1) {
					sb.append(txtArr[i] + ">>");
				} else {
					sb.append(txtArr[i] + " ");
				}
			}
			noticeText.setText(sb.toString());
		}
	}

	/**
	 * 按返回键时弹出退出确认对话框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and opens the exit dialog instead of closing the screen.
		// Other keys go to the default handling.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * The exit dialog closes only when a button is pressed. The positive button runs
	 * ExitClickListener and the negative one just dismisses.
	 */
	private void showExitDialog() {
		MessageDialog dialog = new MessageDialog(this);
		dialog.setMessageWithGravity(getString(R.string.exit_dialog_message),
				Gravity.CENTER);
		dialog.setPositiveButton(getString(R.string.i_know),
				new ExitClickListener(this));
		dialog.setNegativeButton(getString(R.string.cancel),
				null);
		dialog.show();
	}

	final void restartApp() {
		// The process is killed last, since nothing after killProcess runs. Finishing through the
		// application registry comes before it.
		com.a.a.b.d(this);
		QRApplication.getInstance().finishActivity(this);
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		manager.restartPackage(getPackageName());
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Uses a new request queue, not the shared downloader, for a cacheable "start" request whose
	 * reply goes to StartRequestCallback.
	 */
	public void sendStartRequest() {
		com.android.Mobi.fmutils.RequestQueue queue = NetworkHelper
				.newRequestQueue(this);
		String urlService = NetworkHelper.buildUrl(this,
				"start", QRApplication.getInstance().getFMUtil());
		HttpRequest req = new HttpRequest(
				urlService,
				null,
				new StartRequestCallback(this));
		req.setShouldCache(true);
		queue.add(req);
	}

	final void showMessage(String message) {
		MessageDialog mDialog = new MessageDialog(this);
		mDialog.setMessage(message);
		mDialog.setPositiveButton(getString(R.string.i_know), null);
		mDialog.show();
	}

	/**
	 * Not cancelable, so the dialog can only be left through its button, which runs
	 * AlertFinishListener.
	 */
	final void showMessageAndExit(String message) {
		MessageDialog mDialog = new MessageDialog(this);
		mDialog.setMessage(message);
		mDialog.setCancelable(false);
		mDialog.setPositiveButton(getString(R.string.i_know),
				new AlertFinishListener(this));
		mDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarting the timer here resumes the slideshow that onPause stopped and picks up any
		// new display time.
		restartTimer();
		View decorView = getWindow().getDecorView();
		int visibility = View.SYSTEM_UI_FLAG_IMMERSIVE;// 沉浸式状态栏api 是 19及以后
		decorView.setSystemUiVisibility(visibility);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling here stops slideshow ticks while the screen is not in front.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
}
