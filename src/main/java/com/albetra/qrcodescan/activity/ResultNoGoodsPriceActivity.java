/*
 * Shows a not-found screen for a barcode that has no price data. onCreate sizes the root to the
 * full screen and wires three buttons to onClick. It places the content a fifth of the screen
 * height down, sets the background and not-found images when they decode, and labels the screen
 * with the barcode. The barcode comes from the saved bundle if present, otherwise from the intent,
 * and onSaveInstanceState stores it again.
 */
package com.albetra.qrcodescan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.bitmap.BitmapHelper;
import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;

public class ResultNoGoodsPriceActivity extends UMengActivity implements View.OnClickListener{

	private String barcode;
	private BitmapHelper bitmapHelper;
	private int screenHeight = QRApplication.getInstance().getScreenHeight();
	private float screenDensity = QRApplication.getInstance().getScreenDensity();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_result_no_good_price);
		bitmapHelper = QRApplication.getInstance().getBitmapHelper();
		QRApplication.getInstance().addActivity(this);
		RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.root_layout);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				QRApplication.getInstance().getScreenWidth(),
				QRApplication.getInstance().getScreenHeight()));
		//获取三个Button
		Button btnBack = (Button) findViewById(R.id.btn_back);
		Button btnCamera = (Button) findViewById(R.id.btn_camera);
		RelativeLayout returnButton = (RelativeLayout) findViewById(R.id.return_btn);
		//为Button注册监图标听
		btnBack.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
		returnButton.setOnClickListener(this);

		//设置主界面的位置
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_container);
		// Top padding is a fifth of the screen height and side padding is 10 dp: with a 1920 px
		// screen at density 3, that gives 384 px on top and 30 px on each side.
		mainLayout.setPadding((int)(10*screenDensity), screenHeight/5, (int)(10*screenDensity), 0);
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_camera);
		ImageView iv = (ImageView) findViewById(R.id.image_view);
		//获取背景图片
		Bitmap backGroud = bitmapHelper.getBitmap(R.drawable.image_backgroud);
		// Each bitmap is applied only when the helper returns one, so otherwise the layout's own
		// background stays.
		if (backGroud != null) {
			rl.setBackgroundDrawable(new BitmapDrawable(backGroud));
		}
		Bitmap notFoundImage = bitmapHelper.getBitmap(R.drawable.can_no_find);
		if (notFoundImage != null) {
			iv.setBackgroundDrawable(new BitmapDrawable(notFoundImage));
		}
		
		if (savedInstanceState != null) {
			barcode = savedInstanceState.getString("barcode");
		}else{
			Intent intent = getIntent();
			barcode = intent.getStringExtra("barcode");
		}
		TextView tv = (TextView)findViewById(R.id.goods_title);
		tv.setText(getString(R.string.barcode_info)+ barcode);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("barcode", barcode);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			exitActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onClick(View v) {
		// All three buttons and the back key end the same way, through the application's
		// finishActivity.
		switch (v.getId()) {
		case R.id.btn_back:
			exitActivity();
			break;
		case R.id.btn_camera :
		case R.id.return_btn:
			exitActivity();
			break;
		default:break;
			
		}	
	}
	
	private void exitActivity(){
		QRApplication.getInstance().finishActivity(this);
	}	
}
