/*
 * Shows a web page in a WebView, with close, back, forward, reload and stop buttons. The URL comes
 * from the "url" intent extra, or, after the activity is recreated, from the saved state together
 * with the application's EventInfo. JavaScript is enabled, the cache is cleared and not used, and
 * the back key walks the page history before closing the screen.
 */
package com.albetra.qrcodescan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.model.EventInfo;

public class QRWebviewActivity extends UMengActivity implements View.OnClickListener{
	
	WebView webView;
	Button reloadButton;
	Button stopButton;
	Button backButton;
	Button forwardButton;
	ProgressBar progressBar;
	TextView titleView;
	private String url;//跳转地址
	
	
	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_web_viewer);
		QRApplication.getInstance().addActivity(this);
		
		Intent intentData = getIntent();
		// On recreation the URL and EventInfo are read back under the same keys that
		// onSaveInstanceState writes. The EventInfo is pushed back into the application object.
		if (savedInstanceState != null) {//重建
			url = savedInstanceState.getString("url");
			EventInfo startEntity = (EventInfo) savedInstanceState.getSerializable("startEntity");
			QRApplication.getInstance().setEventInfo(startEntity);
		}else {
			url = intentData.getStringExtra("url");
		}
		
		progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
		Button close = (Button) findViewById(R.id.button_close_web_view);
		backButton = (Button) findViewById(R.id.web_back);
		forwardButton = (Button) findViewById(R.id.web_forward);
		reloadButton = (Button) findViewById(R.id.web_reload);
		stopButton = (Button) findViewById(R.id.web_stop);
		titleView = (TextView) findViewById(R.id.text_web_title);
		close.setOnClickListener(this);
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		
		webView = (WebView) findViewById(R.id.web_view);
		webView.requestFocus();// 触摸焦点起作用
		webView.clearCache(true);
		webView.clearHistory();

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);//JS支持
		webSettings.setBuiltInZoomControls(true);
		webView.clearCache(true);
		
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JavaScript打开新窗口
		
		webView.setWebChromeClient(new JsAlertChromeClient(this));
		webView.setDownloadListener(new WebDownloadListener(this));
		
		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.setWebViewClient(new WebNavigationClient(this));
		
		// Loading starts only after all clients and listeners are attached, so the first page's
		// events reach them.
		webView.loadUrl(url);
	}
	

	private void closeActivity() {
		QRApplication.getInstance().finishActivity(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Page history is used first; the screen closes only when there is nothing to go back to.
		// The key is consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				closeActivity();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_close_web_view:
			closeActivity();
			break;
		case R.id.web_back:
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case R.id.web_forward:
			if (webView.canGoForward()) {
				webView.goForward();
			}
			break;
		// Reload and stop swap visibility, so only one of the two buttons shows at a time.
		case R.id.web_reload:
			webView.reload();
			reloadButton.setVisibility(View.GONE);
			stopButton.setVisibility(View.VISIBLE);
			break;
		case R.id.web_stop:
			webView.stopLoading();
			reloadButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.GONE);
			break;
		}
	}
	
	
	/**
	 * Stores the URL and the application's current EventInfo so that onCreate can restore both
	 * after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", url);
		outState.putSerializable("startEntity", QRApplication.getInstance().getEventInfo());
	}
}
