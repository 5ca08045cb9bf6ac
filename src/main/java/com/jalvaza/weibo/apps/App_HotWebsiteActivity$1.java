package com.jalvaza.weibo.apps;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

class App_HotWebsiteActivity$1 extends WebViewClient {
	final App_HotWebsiteActivity activity;
	
	App_HotWebsiteActivity$1(
			final App_HotWebsiteActivity activity) {
		this.activity = activity;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	/**
	 * 页面加载完成
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(ProgressBar.GONE);
	}

	/**
	 * 页面开始加载
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.progressBar.setVisibility(ProgressBar.VISIBLE);
	}
}
