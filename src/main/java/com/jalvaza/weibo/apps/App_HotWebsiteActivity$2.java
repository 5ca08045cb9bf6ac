package com.jalvaza.weibo.apps;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class App_HotWebsiteActivity$2 extends WebChromeClient {
	final App_HotWebsiteActivity activity;
	
	App_HotWebsiteActivity$2(
			final App_HotWebsiteActivity activity) {
		this.activity = activity;
	}

	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		super.onProgressChanged(view, newProgress);
	}

	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

}
