package com.jalvaza.weibo.apps;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.ui.BaseActivity;

import unnamed.AppGlobals;
import unnamed.DatabaseHelper;
import unnamed.DeviceInfo;

public class App_HotWebsiteActivity extends BaseActivity implements View.OnClickListener {
	private TextView infoText;
	private WebView webView;
	private ImageView infoImage, backButton;
	String url;
	private String urlParams = "channelId=" + DeviceInfo.channelId + "&imei=" + DeviceInfo.imei + "&version=" + DeviceInfo.version + AppGlobals.vtParam;
	private String appUrl = "http://portal.example/x5?";
	private String gameUrl = "http://portal.example/x5/list/catalog_id/16?";
	ProgressBar progressBar;
	SQLiteDatabase primaryDatabase, secondaryDatabase;
	Context activity = null;

	@Override
	protected void onResume() {
		super.onResume();
		AppGlobals.inBackground = false;
	}

	private void initViews() {
		infoText = (TextView) findViewById(R.id.textView_info);
		infoImage = (ImageView) findViewById(R.id.imageView_info);
		backButton = (ImageView) findViewById(R.id.addurl_back_btn);
		progressBar = (ProgressBar) findViewById(R.id.progresbar);

		if (Build.VERSION.SDK_INT >= 14)
			getWindow().setFlags(16777216, 16777216);

		webView = (WebView) findViewById(R.id.addurl_webview);
		webView.setScrollBarStyle(0);
		webView.setVerticalScrollBarEnabled(false);

		WebSettings webStettings = webView.getSettings();
		webStettings.setJavaScriptEnabled(true);
		webStettings.setSaveFormData(false);
		webStettings.setSavePassword(false);
		webStettings.setSupportZoom(true);
		webStettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		if (Build.VERSION.SDK_INT >= 14) {
			webStettings.setPluginState(WebSettings.PluginState.ON);
			webStettings.setAllowFileAccess(true);
		}

		if (AppGlobals.stateNone != -1)
			webStettings.setCacheMode(2);
		else
			webStettings.setCacheMode(1);

		webView.addJavascriptInterface(new App_HotWebsiteActivity$getUrlData(this), "androidtojs");

		String strUA3 = webView.getSettings().getUserAgentString();
		if (AppGlobals.userAgentSuffix == null) {
			StringBuffer suFacory = new StringBuffer();
			if (DeviceInfo.imei == null || DeviceInfo.imsi == null)
				DeviceInfo.loadPhoneInfo(this);
			if (DeviceInfo.channelId == null || DeviceInfo.version == null)
				DeviceInfo.loadAppInfo(this);
			suFacory.append("|").append("3GDH-").append(DeviceInfo.version).append("|")
					.append(DeviceInfo.imsi).append("|").append(DeviceInfo.channelId)
					.append("|").append(DeviceInfo.imei).append("|")
					.append(AppGlobals.vtParam);
			AppGlobals.userAgentSuffix = suFacory.toString();
		}

		webStettings.setUserAgentString(strUA3 + AppGlobals.userAgentSuffix);

		webView.setWebViewClient(new App_HotWebsiteActivity$1(this));

		webView.setWebChromeClient(new App_HotWebsiteActivity$2(this));

		if (AppGlobals.stateNone != -1) {
			infoText.setVisibility(View.GONE);
			infoImage.setVisibility(View.GONE);
			webView.loadUrl(this.url);
		} else {
			infoText.setVisibility(View.VISIBLE);
			infoImage.setVisibility(View.VISIBLE);
		}
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void handleMessage(Message msg) {

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addurl_back_btn:
			setResult(201);
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
				break;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apps_hotwebsit);
		activity = this;
		Intent intent = getIntent();
		String what = intent.getStringExtra("what");

		if (what != null && "game".equals(what)) {
			url = gameUrl + urlParams;
		} else {
			url = appUrl + urlParams;
		}
		initViews();

		primaryDatabase = DatabaseHelper.getInstance(this).getDatabase(1);
		secondaryDatabase = DatabaseHelper.getInstance(this).getDatabase(0);
		setListeners();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (this.webView.canGoBack()) {
				this.webView.goBack();
			} else {
				finish();
			}
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
}
