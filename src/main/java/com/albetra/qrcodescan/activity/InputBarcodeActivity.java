/*
 * Lets the user type a barcode, checks it and posts it to the barcode endpoint. onCreate builds a
 * network request queue and wires the confirm and back buttons, an enter-key listener and a list
 * of previously entered texts. confirmInput validates the text, saves a ScanRecord to history and
 * calls sendBarcodeRequest, whose response goes to InputQueryCallback. The queue is stopped in
 * onDestroy.
 */
package com.albetra.qrcodescan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.Mobi.fmutils.request.PostRequest;
import com.albetra.qrcodescan.BarcodeCacheManager;
import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.model.ProductInfo;
import com.albetra.qrcodescan.model.ScanRecord;
import com.albetra.qrcodescan.view.LoadingDialog;
import com.albetra.qrcodescan.view.MessageDialog;

import org.json.JSONObject;

import java.util.List;

public class InputBarcodeActivity extends UMengActivity implements OnClickListener {
	
	private ListView suggestionList;
	
	/**
	 * Earlier entered texts from BarcodeCacheManager, shown as suggestions below the input.
	 */
	List<String> savedRecords;
	
	EditText barcodeInput;
	
	LoadingDialog progressDialog;
	
	com.android.Mobi.fmutils.RequestQueue requestQueue;
	
	ProductInfo productInfo;
	
	/**
	 * Text of the last confirmed input, set by confirmInput before sendBarcodeRequest reads it.
	 */
	String barcodeText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_barcode_input);
		requestQueue = com.android.Mobi.fmutils.NetworkHelper.newRequestQueue(this);
		QRApplication.getInstance().addActivity(this);
		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.main_container);
		mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(QRApplication.getInstance().getScreenWidth(), QRApplication.getInstance().getScreenHeight()));
		Button confirmBtn = (Button) findViewById(R.id.confirm_barcode_button);
		Button confirmBtnS = (Button) findViewById(R.id.confirm_barcode_button_s);
		Button backBtn = (Button)findViewById(R.id.back_barcode_button);
		confirmBtn.setOnClickListener(this);
		confirmBtnS.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		savedRecords = BarcodeCacheManager.getInstance().getTextHistory();
		
		barcodeInput = (EditText)findViewById(R.id.barcode_input);
		barcodeInput.setOnKeyListener(new EnterKeyListener(this));
		
		suggestionList = (ListView)findViewById(R.id.barcode_history_list);
		suggestionList.setAdapter(new HistoryAdapter(this, this, savedRecords));
		suggestionList.setOnItemClickListener(new HistoryItemClickListener(this));
	}
	
	final void sendBarcodeRequest() {
		progressDialog = new LoadingDialog(this);
		// The body is built by hand. session is the encrypted barcode placed between literal
		// quotes, while JSONObject.quote escapes the raw barcode and adds its own quotes, so
		// 12345678 becomes "barcode":"12345678".
		String requestBody = "{\"session\":\"" + 
				QRApplication.getInstance().getFMUtil().doEncrypt(barcodeText) +
				"\",\"barcode\":" + JSONObject.quote(barcodeText) + "}";

		PostRequest request = new PostRequest(this, "barcode", requestBody, QRApplication.getInstance().getFMUtil(), new InputQueryCallback(this), 1 );
		request.setTag("Input_tag");
		
		// The request is tagged and marked cacheable, and it is executed by requestQueue, which
		// onCreate creates.
		request.setShouldCache(true);
		requestQueue.add(request);
	}
	
	
	final void showMessage(String message){
		MessageDialog errDialog = new MessageDialog(this);
		// The dialog ignores back. Only its OK button, handled by ShowKeyboardListener, closes
		// it.
		errDialog.setCancelable(false);
		errDialog.setMessage(message);
		errDialog.addButton(getString(R.string.ok), new ShowKeyboardListener(this));
		errDialog.show();
	}
	
	final void confirmInput(){

		barcodeText = barcodeInput.getText().toString();		
		
		// The MD5 is computed before validation, so it is also computed for empty or short input.
		String barcodeMd5 = QRApplication.getInstance().getFMUtil().getMD5Str(barcodeText);
		if (TextUtils.isEmpty(barcodeText)) {
			Toast.makeText(this, getString(R.string.scan_empty_history_toast), Toast.LENGTH_SHORT).show();
		}else if (barcodeText.length() < 8){
			Toast.makeText(this, getString(R.string.scan_length_is_not_enough_history_toast), Toast.LENGTH_SHORT).show();
		}else{
			
		BarcodeCacheManager barcodeCM = new BarcodeCacheManager();
		// The record is saved to history before the request is sent, so it is kept whatever the
		// response turns out to be.
		barcodeCM.saveHistory(new ScanRecord(0, barcodeText, "", "", barcodeMd5,
				barcodeCM.getCurrentDateTime(), -1, "", "", "", ""));
		sendBarcodeRequest();
		}

	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_barcode_button:
			finishActivity();
			break;
		case R.id.confirm_barcode_button:
		case R.id.confirm_barcode_button_s:
			confirmInput();
			break;
		default:
			break;

		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Posting runs DelayedKeyboardRunnable on the UI thread after onResume returns and already
		// queued view work has run.
		barcodeInput.post(new DelayedKeyboardRunnable(this));
	}
	

	
	
	final void finishActivity() {
		QRApplication.getInstance().finishActivity(this);
	}
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Stops the queue created in onCreate so its requests are no longer dispatched after the
		// activity is destroyed.
		requestQueue.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
