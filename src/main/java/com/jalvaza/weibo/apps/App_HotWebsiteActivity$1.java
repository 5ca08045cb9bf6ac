package com.jalvaza.weibo.apps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

class App_HotWebsiteActivity$1 extends WebViewClient {
	final App_HotWebsiteActivity activity;
	
	App_HotWebsiteActivity$1(
			final App_HotWebsiteActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only pages of the portal's own host stay here, where the androidtojs bridge is; other links
	 * open in the browser.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (Uri.parse(activity.url).getHost().equals(Uri.parse(url).getHost())) {
			view.loadUrl(url);
		} else {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
			}
		}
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
