/*
 * Runs the barcode scanner screen on top of the inherited capture flow, with a custom overlay for
 * flash, close, menu, manual input, album, history, sound and vibration controls. onCreate
 * preloads background bitmaps, and each onResume rebinds the overlay in setupViews and pushes the
 * app-wide sound and vibration flags into the scanner. Opening the camera is split in two:
 * onInitializeCamera only stores the surface holder and starts a 500 ms repeating timer task,
 * while setupCamera opens the camera, starts decoding and lays out the flash and focus controls.
 * onScanResult saves a thumbnail and a history record, then either uploads product codes or opens
 * the result screen. cameraOpened, flashOn and the static cameraConfig (persisted as "config" in
 * the "Camera_Config" preferences) are the state shared between these steps.
 */
package com.albetra.qrcodescan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.albetra.sora.oned.BlurryMultiFormatOneDReader;

import com.analytics.agent.AnalyticsAgent;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.NetworkHelper;
import com.android.Mobi.fmutils.bitmap.BitmapHelper;
import com.android.Mobi.fmutils.request.PostRequest;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.camera.CameraManager;
import com.albetra.qrcodescan.BarcodeCacheManager;
import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.model.ScanRecord;
import com.albetra.qrcodescan.view.ImageToast;
import com.albetra.qrcodescan.view.ScanDialog;

import java.util.List;
import java.util.Timer;

public class QRCaptureActivity extends CaptureActivity implements
		View.OnClickListener {

	private Button flashButton;
	private ImageView beepToggle;

	private ImageView vibrateToggle;
	private RelativeLayout menuPanel;
	private float density;
	private QRApplication app;// 全局的app
	RequestQueue requestManager;
	private BitmapHelper bitmapHelper;
	private RelativeLayout noticePanel;

	/**
	 * Loaded once in onCreate through bitmapHelper. In setupViews only the album and back buttons
	 * fall back to drawable resources when their bitmap is null.
	 */
	private Bitmap menuBgBitmap = null;
	private Bitmap toggleBgBitmap = null;
	private Bitmap captureBgBitmap = null;
	private Bitmap albumBgBitmap = null;
	private Bitmap backBgBitmap = null;
	private Bitmap photoBgBitmap = null;
	private Bitmap historyBgBitmap = null;
	/**
	 * Holds a copy of the last decoded barcode image. onScanResult recycles the previous copy
	 * before taking a new one, then shrinks it to a 100x100 rounded thumbnail.
	 */
	private Bitmap scanBitmap;

	private SurfaceHolder surfaceHolder;
	/**
	 * Set only after openCamera succeeds. The flash click and the flash reset in onPause check it
	 * so they never query flash modes before the camera is open.
	 */
	private boolean cameraOpened = false;

	private boolean flashOn = false;// 闪光灯模式
	private ProgressBar progressBar;// 摄像头正在打开时显示

	String scanResult;
	ScanDialog loadingDialog;
	
	private ImageView hintImage;
	/**
	 * Static, so its value is shared by every instance of this activity. setupCamera reloads it
	 * from the "config" preference, and setupViews shows the notice panel when it is 1.
	 * resetAndRestart writes 0 to the preference but leaves this field unchanged.
	 */
	static int cameraConfig = 0;
	Timer timer;
	SharedPreferences cameraPrefs;
	Handler handler;
	/**
	 * When true, onPause leaves the flash in whatever state it is in.
	 */
	boolean flashKept = false;
	
	@Override
	protected View onCreateOverlayView(ViewGroup container, Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.activity_capture_overlay,
				container, false);
	}
	
	/**
	 * Views are not bound here, only preloaded bitmaps, the progress bar, the preferences and the
	 * handler. Overlay views are bound later in setupViews on every resume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = QRApplication.getInstance();
		app.addActivity(this);
		requestManager = NetworkHelper.newRequestQueue(this);
		bitmapHelper = app.getBitmapHelper();
		density = app.getScreenDensity();
		menuBgBitmap = bitmapHelper.getBitmap(R.drawable.move_scan_option2);
		toggleBgBitmap = bitmapHelper.getBitmap(R.drawable.ic_btn_menu_bg2);
		captureBgBitmap = bitmapHelper.getBitmap(R.drawable.ic_scan_shot_selector);
		albumBgBitmap = bitmapHelper.getBitmap(R.drawable.ic_btn_menu_photo_selector);
		backBgBitmap = bitmapHelper.getBitmap(R.drawable.ic_actbar_back_selector);
		photoBgBitmap = bitmapHelper.getBitmap(R.drawable.ic_btn_menu_bg);
		historyBgBitmap = bitmapHelper.getBitmap(R.drawable.ic_btn_menu_photo_selector2);
		
		progressBar = (ProgressBar) findViewById(R.id.capture_dialog_progress);

		cameraPrefs = getSharedPreferences("Camera_Config", Context.MODE_PRIVATE);
		
		handler = new CaptureHandler(this);
	}

	

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.button_flash_scan_result:
			if (cameraOpened) {
				List<String> flashModes = getSupportedFlashModes();// 获取支持的闪光灯模式
				if (flashModes != null) {
					// Turning the flash off happens only if the device lists "off". Turning it on
					// uses the "flashlightMode" setting, defaulting to "torch". If the device
					// lacks that mode, flashOn stays false and an image toast is shown instead;
					// for example, a stored "torch" with supported modes [off, auto] gives the
					// toast.
					if (flashOn) {
						if (flashModes.contains("off")) {
							flashOn = false;
							setFlashMode("off");// 关闭闪光灯
							flashButton.setBackgroundResource(R.drawable.camera_flash_off_menu);
						}
					} else {
						SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
						String flashMode = prefs.getString("flashlightMode", "torch");
						if (flashModes.contains(flashMode)) {
							flashOn = true;
							setFlashMode(flashMode);// 打开闪光灯
							flashButton.setBackgroundResource(R.drawable.camera_flash_on_menu);
						}else {
							ImageToast.makeImageToast(QRCaptureActivity.this,
									R.drawable.toast_bg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			}
			
			break;
		case R.id.button_close_scan_result:// 点击close按钮
			resetAndRestart();
			break;
		case R.id.button_toggleOption:
			// The tag holds the panel state as the string "gone" or "visible". setupViews sets it
			// to "gone" on every resume, so the cast and equals rely on setupViews having run
			// before the first click.
			if (((String) menuPanel.getTag()).equals("gone")) {
				menuPanel.setTag("visible");
				menuPanel.setVisibility(View.VISIBLE);
			} else {
				menuPanel.setTag("gone");
				menuPanel.setVisibility(View.GONE);
			}
			break;
		case R.id.import_input_linear:
			intent = new Intent(QRCaptureActivity.this, InputBarcodeActivity.class);
			startActivity(intent);
			break;
		case R.id.button_view_scan_pic:
			intent = new Intent(QRCaptureActivity.this, ChoicePhotoActivity.class);
			startActivity(intent);
			break;
		case R.id.scan_record_layout:
			intent = new Intent(QRCaptureActivity.this, BarcodeHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.scan_sound_button:
			// Flips the app-wide flag and the icon, then passes the new state to the scanner so
			// the next scan uses it without a restart.
			if (QRApplication.getInstance().isScanSoundState()) {
				QRApplication.getInstance().setScanSoundState(false);
				beepToggle.setImageDrawable(getResources().getDrawable(R.drawable.off_off));
			} else {
				QRApplication.getInstance().setScanSoundState(true);
				beepToggle.setImageDrawable(getResources().getDrawable(R.drawable.off_on));
			}
			setBeepEnabled(QRApplication.getInstance().isScanSoundState());//重置声音
			break;
		case R.id.scan_quake_button:
			if (QRApplication.getInstance().isScanQuakeState()) {
				QRApplication.getInstance().setScanQuakeState(false);
				vibrateToggle.setImageDrawable(getResources().getDrawable(R.drawable.off_off));
			} else {
				QRApplication.getInstance().setScanQuakeState(true);
				vibrateToggle.setImageDrawable(getResources().getDrawable(R.drawable.off_on));
			}
			setVibrationEnabled(QRApplication.getInstance().isScanQuakeState());//重置震动
			break;
		}
	}

	
	// ui
	final void setupViews() {
		ImageView albumButton = (ImageView) findViewById(R.id.scan_open_gallary_view);
		if (albumBgBitmap == null) {
			albumButton.setBackgroundResource(R.drawable.ic_btn_menu_photo_selector);
		} else {
			albumButton.setBackgroundDrawable(new BitmapDrawable(albumBgBitmap));
		}
		ImageView backButton = (ImageView) findViewById(R.id.scan_back_button);
		if (backBgBitmap == null) {
			backButton.setBackgroundResource(R.drawable.ic_actbar_back_selector);
		} else {
			backButton.setBackgroundDrawable(new BitmapDrawable(backBgBitmap));
		}
		
		Button closeButton = (Button) findViewById(R.id.button_close_scan_result);
		closeButton.setBackgroundDrawable(new BitmapDrawable(captureBgBitmap));

		Button toggleOptions = (Button) findViewById(R.id.button_toggleOption);
		Button imageButton = (Button) findViewById(R.id.button_view_scan_pic);
		imageButton.setBackgroundDrawable(new BitmapDrawable(photoBgBitmap));
		toggleOptions.setBackgroundDrawable(new BitmapDrawable(
				toggleBgBitmap));
		
		RelativeLayout importInputLayout = (RelativeLayout) findViewById(R.id.import_input_linear);
		beepToggle = (ImageView) findViewById(R.id.scan_sound_button);
		vibrateToggle = (ImageView) findViewById(R.id.scan_quake_button);
		flashButton = (Button) findViewById(R.id.button_flash_scan_result);
		ImageButton recordImport = (ImageButton) findViewById(R.id.scan_record_layout);
		recordImport.setBackgroundDrawable(new BitmapDrawable(historyBgBitmap));
		// Converts 46.66 density-independent units to pixels, truncating; with density 2.0 this
		// gives 93 px (from 93.32).
		int inputWidth = (int) (46.66d * density);
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
				inputWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		importInputLayout.setLayoutParams(linearParams);
		importInputLayout.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		toggleOptions.setOnClickListener(this);
		imageButton.setOnClickListener(this);
		beepToggle.setOnClickListener(this);
		vibrateToggle.setOnClickListener(this);
		flashButton.setOnClickListener(this);
		recordImport.setOnClickListener(this);

		menuPanel = (RelativeLayout) findViewById(R.id.move_scan_option2);
		menuPanel.setBackgroundDrawable(new BitmapDrawable(
				menuBgBitmap));
		// Resets the panel tag to the closed state; the onClick toggle for the menu depends on
		// this value.
		menuPanel.setTag("gone");
		if (!QRApplication.getInstance().isScanSoundState()) {
			beepToggle.setImageDrawable(getResources().getDrawable(R.drawable.off_off));
		} else {
			beepToggle.setImageDrawable(getResources().getDrawable(R.drawable.off_on));
		}
		if (!QRApplication.getInstance().isScanQuakeState()) {
			vibrateToggle.setImageDrawable(getResources().getDrawable(R.drawable.off_off));
		} else {
			vibrateToggle.setImageDrawable(getResources().getDrawable(R.drawable.off_on));
		}
		setBeepEnabled(QRApplication.getInstance().isScanSoundState());
		setVibrationEnabled(QRApplication.getInstance().isScanQuakeState());
		
		noticePanel = (RelativeLayout) findViewById(R.id.lt_notice);
		hintImage = (ImageView) findViewById(R.id.im_notice);
		
		// When cameraConfig is 1, loaded by setupCamera from the preferences, the notice image is
		// shown over the preview.
		if (cameraConfig == 1) {
			hintImage.setImageDrawable(new BitmapDrawable(bitmapHelper.getBitmap(R.drawable.scan_notice_bg)));
			noticePanel.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onResume(this);
		setupViews();
	}
	
	/**
	 * Does not open the camera. It only keeps the holder for setupCamera. The timer is created
	 * once per instance, so repeated calls do not stack tasks; the task first runs after 500 ms
	 * and then every 500 ms.
	 */
	@Override
	protected void onInitializeCamera(SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
		if (timer == null) {
			// 开启计时器
			timer = new Timer();
			timer.schedule(new CancelTimerTask(this), 500, 500);// 每隔500ms检查一次
		}
	}
	

	/**
	 * Success path: hides the progress bar, starts decoding, marks the camera open, then sets up
	 * the flash and focus controls. Failure path: hides the progress bar and shows either the
	 * notice image or a blocking dialog.
	 */
	final void setupCamera() {
		if (openCamera(surfaceHolder)) {// 开启摄像头并开始扫描
			progressBar.setVisibility(View.GONE);
			startDecoding();
			cameraOpened = true;
			// 隐藏或显示闪光灯，根据当前是否支持闪光灯来隐藏或显示
			LinearLayout torchLayout = (LinearLayout) findViewById(R.id.scan_flash_layout);
			if (torchLayout != null) {
				List<String> flashModes = getSupportedFlashModes();// 获取支持的闪光灯模式
				if (flashModes != null) {
					torchLayout.setVisibility(View.VISIBLE);
					SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
					// An empty default marks a first run. In that case the first mode the device
					// reports is stored as the setting; for example, a list starting with "auto"
					// stores "auto". Any stored value is kept as is.
					String flashMode = prefs.getString("flashlightMode", "");
					if (TextUtils.isEmpty(flashMode)) {
						if (flashModes.size() > 0) {
							flashMode = flashModes.get(0);
							if (!TextUtils.isEmpty(flashMode)) {
								SharedPreferences.Editor editor = prefs.edit();
								editor.putString("flashlightMode", flashMode);
								editor.commit();
							}
						}
					}
				} else {
					// With no flash mode list, the setting is stored as the literal string "null"
					// and the flash control is hidden.
					SharedPreferences.Editor editor = getSharedPreferences("settings",
							Context.MODE_PRIVATE).edit();
					editor.putString("flashlightMode", "null");
					editor.commit();
					torchLayout.setVisibility(View.GONE);
				}
			}
			LinearLayout autoFocusLinear = (LinearLayout) findViewById(R.id.focus_layout);
			if (autoFocusLinear != null) {
				BlurryMultiFormatOneDReader.activity = this;
			    CameraManager cameraManager = getCameraManager();
			    if (cameraManager != null)
			    {
			        Rect framingRect = cameraManager.getFramingRect();
			        BlurryMultiFormatOneDReader.activity = this;
			        
			        // Reloads the stored config on each successful open. While it is 0, a one-shot
			        // ConfigLoadTask is scheduled 1000 ms later on a fresh timer.
			        cameraConfig = cameraPrefs.getInt("config", 0);
			        if (cameraConfig == 0) {
			        	new Timer().schedule(new ConfigLoadTask(this), 1000);
					}
			    	
			        if (framingRect != null)
			        {
			            int frameWidth = framingRect.width();
			            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			            // Positions the focus control to the right of the framing rectangle, using
			            // the screen height as the extent. For example, with screen height 1280,
			            // frame width 600 and density 2: frameRight is 640+300=940, and the left
			            // margin is (640-300-94-100)/2+940 = 73+940 = 1013.
			            int frameRight = app.getScreenHeight() / 2 + frameWidth / 2;
			            layoutparams.setMargins((app.getScreenHeight() / 2 - frameWidth / 2 - (int)(47F * density) - (int)(50F * density)) / 2 + frameRight, 0, 0, 0);
			            autoFocusLinear.setVisibility(View.VISIBLE);
			            autoFocusLinear.setLayoutParams(layoutparams);
			        }
			    }
			}
		} else {
			progressBar.setVisibility(View.GONE);
			// Models whose name contains "MI" get only the notice image. Every other model also
			// gets a non-cancelable dialog whose OK button is handled by CaptureHelpClickListener.
			if (Build.MODEL.contains("MI")) {
				hintImage.setImageDrawable(new BitmapDrawable(bitmapHelper.getBitmap(R.drawable.scan_notice_bg)));
				noticePanel.setVisibility(View.VISIBLE);
			}else {
				noticePanel.setVisibility(View.VISIBLE);
				AlertDialog noticeDialog = new AlertDialog.Builder(this).create();
				noticeDialog.setCancelable(false);
				// The custom layout is set on the window after show(), so it replaces the dialog's
				// built-in content. Because setCancelable(false) is set, only the OK button can
				// close it.
				noticeDialog.show();
				Window noticeWindow = noticeDialog.getWindow();
				noticeWindow.setContentView(R.layout.custom_dialog);
				ImageView titleImage = (ImageView) noticeWindow.findViewById(R.id.open_camera_image);
				titleImage.setImageResource(R.drawable.dialog_title_camera);
				Button okButton = (Button) noticeWindow.findViewById(R.id.waring_dialog_btn_ok);
				okButton.setOnClickListener(new CaptureHelpClickListener(this));
			}
		}
	}

	/**
	 * Used by both the close button and the back key. It writes 0 to the stored config so the next
	 * successful setupCamera schedules ConfigLoadTask again, then finishes through the
	 * application's activity list.
	 */
	final void resetAndRestart() {
		SharedPreferences.Editor editor = cameraPrefs.edit();
		editor.putInt("config", 0);
		editor.commit();
		
		app.finishActivity(this);
	}

	/**
	 * Turns off a flash left on when leaving the screen, unless flashKept is set, and resets the
	 * button image to match.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
		if (cameraOpened && !flashKept) {
			List<String> flashModes = getSupportedFlashModes();
			if (flashModes != null) {
				if (flashOn) {
					flashOn = false;
					setFlashMode("off");
					flashButton.setBackgroundResource(R.drawable.camera_flash_off_menu);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops the request queue created in onCreate for barcode uploads.
		requestManager.stop();
	}

	/**
	 * Returns false, without recording anything, when the result has no format. Note that the
	 * thumbnail copy is taken before this check. Otherwise it returns true after saving the
	 * history record.
	 */
	@Override
	protected boolean onScanResult(Intent intent,
			Bitmap barcode) {

		if (scanBitmap != null && !scanBitmap.isRecycled()) {
			scanBitmap.recycle();
			scanBitmap = null;
		}
		if (barcode != null) {
			scanBitmap = Bitmap.createBitmap(barcode);
		}
		
		String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
		if (TextUtils.isEmpty(format)) {
			return false;
		}
		scanResult= intent.getStringExtra("SCAN_RESULT");
		BarcodeCacheManager manager = new BarcodeCacheManager();
		// The thumbnail file is named by the MD5 of the result text, so equal results reuse one
		// file name. With no image, the record stores an empty file name.
		String fileName = QRApplication.getInstance().getFMUtil().getMD5Str(scanResult);
		
		if (scanBitmap != null) {
			scanBitmap = bitmapHelper.scale(scanBitmap, 100, 100);//图片压缩
			scanBitmap = bitmapHelper.roundCorners(scanBitmap, density);//图片圆角
			 manager.saveBitmap(fileName, scanBitmap, false);
		}else {
			fileName = "";
		}
		boolean route = true;
		int recordType = -1;
		String curDate = manager.getCurrentDateTime();
		// EAN_13, EAN_8 and UPC_E results are saved with type 0 and uploaded, and they do not open
		// the result screen. Every other format is saved with type -1 and routed to
		// ResultQRCodeActivity with "from" set to 1.
		if (format.equals("EAN_13") || format.equals("EAN_8") || format.equals("UPC_E")) {
			recordType = 0;
			manager.saveHistory(new ScanRecord(recordType, scanResult, "", "", fileName, curDate, -1, "", "", "", ""));
			uploadBarcode();
			route = false;
		} else {
			manager.saveHistory(new ScanRecord(recordType, scanResult, "", "", fileName, curDate, -1, "", "", "", ""));
		}
		if (route) {//路由到扫码结果界面
			Intent result = new Intent(QRCaptureActivity.this,
					ResultQRCodeActivity.class);
			result.putExtra("text", scanResult);
			result.putExtra("curDate", curDate);
			result.putExtra("from",1);
			startActivity(result);
		}
		return true;
	}

	/**
	 * Sends a request only when the network state equals 211; otherwise the product code is just
	 * kept in history. The JSON body is built by string concatenation from the encrypted result
	 * and the raw result. The request is posted to "barcode" with caching on and the tag
	 * "Cap_post", and the reply goes to BarcodeQueryCallback.
	 */
	private void uploadBarcode() {
		if (QRApplication.getInstance().getNetworkState() == 211) {
			loadingDialog = new ScanDialog(this);
			String input = "{\"session\":\"" + QRApplication.getInstance().getFMUtil().doEncrypt(scanResult) + "\","
					+ "\"barcode\":\"" + scanResult + "\"}";
			
			PostRequest request = new PostRequest(this,
					"barcode", input, QRApplication.getInstance().getFMUtil(), new BarcodeQueryCallback(this), 1);
			request.setShouldCache(true);
			request.setTag("Cap_post");
			if (loadingDialog != null) {
				loadingDialog.setOnDismissListener(new CaptureDismissListener(this));
			}
			requestManager.add(request);
		}	
	}
	
	/**
	 * Uses the same custom dialog layout as the camera notice, with an error title. The OK
	 * listener receives the dialog so it can close it. The dialog is non-cancelable, so OK is the
	 * only way out.
	 */
	final void showErrorDialog() {
		AlertDialog errorDialog = new AlertDialog.Builder(this).create();
		errorDialog.setCancelable(false);
		errorDialog.show();
		Window errorWindow = errorDialog.getWindow();
		errorWindow.setContentView(R.layout.custom_dialog);		

		ImageView titleImage = (ImageView) errorWindow.findViewById(R.id.open_camera_image);
		titleImage.setImageResource(R.drawable.dialog_title_error);
		
		Button okButton = (Button) errorWindow.findViewById(R.id.waring_dialog_btn_ok);
		okButton.setOnClickListener(new ResumePreviewClickListener(this, errorDialog));		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same path as the close button, resetting the stored config and
		// finishing, instead of the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 捕捉返回键
			resetAndRestart();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
