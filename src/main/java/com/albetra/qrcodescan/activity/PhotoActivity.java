/*
 * Lets the user crop a photo and reads a barcode or QR code from the cropped area. The image file
 * named in the intent, or in saved state after recreation, is loaded within screen bounds and
 * shown in the crop view. A hint image covers the screen until the "cutPhoto" setting is true. On
 * done, the selection is cut out and decoded. A successful decode saves a 100 × 100 thumbnail and
 * a history record under an MD5 key of the text, opens the matching result screen and closes this
 * one.
 */
package com.albetra.qrcodescan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.albetra.sora.Decoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.albetra.qrcodescan.BarcodeCacheManager;
import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.model.ScanRecord;
import com.albetra.qrcodescan.view.CustomPhotoView;
import com.albetra.qrcodescan.view.MessageDialog;

import java.io.IOException;

/**
 * 照片裁剪操作界面
 * 
 */
public class PhotoActivity extends UMengActivity implements View.OnClickListener {

	private Bitmap photo;
	private com.android.Mobi.fmutils.bitmap.BitmapHelper imageLoader;
	/**
	 * Screen size read when the activity object is built, used as the bounds for loading the
	 * photo.
	 */
	private int maxWidth = QRApplication.getInstance().getScreenWidth();
	private int maxHeight = QRApplication.getInstance().getScreenHeight();
	private CustomPhotoView cropView;
	private String fileName;
	Bitmap placeholder;
	ImageView photoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo);

		imageLoader = QRApplication.getInstance().getBitmapHelper();
		QRApplication.getInstance().addActivity(this);

		photoView = (ImageView) findViewById(R.id.main_icon_on_qr_button_parent);
		// The hint shows only until the "cutPhoto" setting is true, and the touch listener set on
		// it handles dismissing it.
		boolean hintDismissed = getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("cutPhoto", false);
		if (!hintDismissed) {
			if (placeholder == null) {
				placeholder = imageLoader.getBitmap(R.drawable.create_qr);
			}
			if (placeholder != null) {
				photoView.setVisibility(View.VISIBLE);
				photoView.setImageBitmap(placeholder);
				RelativeLayout.LayoutParams letterParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				photoView.setLayoutParams(letterParams);
				photoView.setOnTouchListener(new PhotoTouchListener(this));
			}
		} else {
			photoView.setVisibility(View.GONE);
		}

		if (savedInstanceState != null) {
			// The file name is stored in onSaveInstanceState, so a recreated screen reloads the
			// same file instead of relying on the intent.
			fileName = savedInstanceState.getString("fileName");
		} else {
			fileName = getIntent().getStringExtra("fileName");
		}
		try {
			photo = imageLoader.loadFile(fileName, maxWidth, maxHeight);
		} catch (IOException e) {
			e.printStackTrace();
		}
		cropView = (CustomPhotoView) findViewById(R.id.photo_crop);
		// Without a photo nothing can be cropped, so a dialog that cannot be cancelled leaves only
		// its button, which runs PhotoFinishListener.
		if (photo == null) {
			MessageDialog msg = new MessageDialog(this);
			msg.setCancelable(false);
			msg.setMessage(getString(R.string.init_image_failed));
			msg.setPositiveButton(getString(R.string.i_know), new PhotoFinishListener(this));
			msg.show();

		} else {
			cropView.setImage(photo);
		}

		Button backButton = (Button) findViewById(R.id.photo_back);
		Button doneButton = (Button) findViewById(R.id.photo_done);
		backButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_back:
			closeActivity();
			break;
		case R.id.photo_done:
			int[] crop = cropView.getCoordinate();
			// The values are x, y, width and height for Bitmap.createBitmap. Any negative value
			// means there is no usable selection, as does a zero size or a rectangle past the photo.
			if (crop[0] < 0 || crop[1] < 0 || crop[2] <= 0 || crop[3] <= 0 || crop[0] + crop[2] > photo.getWidth() || crop[1] + crop[3] > photo.getHeight()) {
				Toast.makeText(this, getString(R.string.cutting_image_failed),
						Toast.LENGTH_SHORT).show();
				break;
			}
			Bitmap bitmap = Bitmap.createBitmap(photo, crop[0], crop[1], crop[2], crop[3]);
			if (bitmap == null) {
				Toast.makeText(this, getString(R.string.cutting_image_failed),
						Toast.LENGTH_SHORT).show();
			} else if (!bitmap.isRecycled()) {
				Decoder decoder = new Decoder();
				Result result = decoder.decode(bitmap);
				// 如果裁剪区域内没有二维码信息
				if (result == null) {
					Toast.makeText(this, getString(R.string.cutting_image_failed),
							Toast.LENGTH_SHORT).show();
				} else { // 跳转到结果界面
					String barcode = result.getText();
					BarcodeCacheManager cacheManager = new BarcodeCacheManager();
					// One MD5 name keys both the saved thumbnail and the history record, which
					// links the two.
					String md5Name = QRApplication.getInstance().getFMUtil().getMD5Str(barcode);
					if (bitmap != null) {
						// scaleAndRotate recycles the cut bitmap and returns a new one, so the
						// reference is replaced at once and the old one is never used.
						bitmap = scaleAndRotate(bitmap, 0);
						cacheManager.saveBitmap(md5Name, bitmap, false);
					}
					String curDate = cacheManager.getCurrentDateTime();
					// EAN-13 results go to the price screen with a record whose first field is 0.
					// Every other format goes to the QR result screen with -1 and the scan date.
					if (result.getBarcodeFormat() == BarcodeFormat.EAN_13) { // 条形码
						cacheManager.saveHistory(new ScanRecord(0, barcode
								, "", "", md5Name, curDate, -1, "", "", "", ""));
						Intent intent = new Intent(this,
								ResultGoodPriceActivity.class);
						intent.putExtra("barcode", barcode);
						intent.putExtra("from", 1);
						startActivity(intent);
					} else { // 二维码
						cacheManager.saveHistory(new ScanRecord(-1, barcode
								, "", "", md5Name, curDate, -1, "", "", "", ""));
						Intent intent = new Intent(this,
								ResultQRCodeActivity.class);
						intent.putExtra("text", barcode);
						intent.putExtra("curDate", curDate);
						intent.putExtra("from", 1);
						startActivity(intent);
					}
					// The screen closes only after a successful decode. A failed decode leaves it
					// open for another try.
					closeActivity();
				}
			}
			// Whichever bitmap remains is released here, so saveBitmap must be finished with it by
			// the time it returns. A crop of the whole photo is the photo itself, which the crop view
			// still shows, so it is kept.
			if (bitmap != null && bitmap != photo && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			break;
		default:
			break;
		}
	}

	// 放大缩小图片
	private Bitmap scaleAndRotate(Bitmap aBitmap, int aRotateDegrees) {
		Bitmap resImage = null;
		int w = aBitmap.getWidth();
		int h = aBitmap.getHeight();
		// 宽度缩放系数,高度缩放系数
		float sw = (float) 100 / w;
		float sh = (float) 100 / h;

		Matrix m = new Matrix();
		m.postScale(sw, sh); // 长和宽放大缩小的比例
		m.postRotate(aRotateDegrees);

		resImage = Bitmap.createBitmap(aBitmap, 0, 0, w, h, m, true);
		aBitmap.recycle();
		return resImage;
	}

	final void closeActivity() {
		// Closing goes through the application registry, which both the back button and the back
		// key use.
		QRApplication.getInstance().finishActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
