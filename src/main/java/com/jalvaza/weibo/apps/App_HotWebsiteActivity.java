/*
 * Shows a web portal page in a WebView and lets that page call back into the app. onCreate picks
 * the game or app catalog URL from the "what" extra and appends device parameters. initViews
 * configures the WebView and starts the load. The load runs only when a network is known, and the
 * device data is also added to the user agent. The page reaches a JavaScript bridge named
 * androidtojs through WebsiteScriptInterface. With it the page can add a site to the local store
 * and list the resource ids already added for the current category. It can also open links outside
 * the app. The back button and the back key step through web history before finishing.
 */
package com.jalvaza.weibo.apps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.model.AppResource;
import com.jalvaza.weibo.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppCache;
import unnamed.AppGlobals;
import unnamed.AppLog;
import unnamed.AppPackageUtils;
import unnamed.CategoryTitles;
import unnamed.DatabaseHelper;
import unnamed.DeviceInfo;

public class App_HotWebsiteActivity extends BaseActivity implements View.OnClickListener {
	private TextView infoText;
	private WebView webView;
	private ImageView infoImage, backButton;
	String url;
	/**
	 * Built when the activity object is constructed, from whatever DeviceInfo holds at that
	 * moment. initViews may load missing phone and app info afterwards, but this string is not
	 * rebuilt.
	 */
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

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		webView = (WebView) findViewById(R.id.addurl_webview);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVerticalScrollBarEnabled(false);

		WebSettings webStettings = webView.getSettings();
		webStettings.setJavaScriptEnabled(true);
		webStettings.setSaveFormData(false);
		webStettings.setSavePassword(false);
		webStettings.setSupportZoom(true);
		webStettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			webStettings.setPluginState(WebSettings.PluginState.ON);
			webStettings.setAllowFileAccess(true);
		}

		// The same test decides below whether the page is loaded. For -1 the WebView prefers
		// cached content and the info text and image are shown instead.
		if (AppGlobals.networkType != -1)
			webStettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		else
			webStettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		webView.addJavascriptInterface(new WebsiteScriptInterface(this), "androidtojs");

		String defaultUserAgent = webView.getSettings().getUserAgentString();
		// The suffix is built once and kept in AppGlobals, so later instances reuse it. It has the
		// form "|3GDH-<version>|<imsi>|<channelId>|<imei>|<vtParam>". Missing DeviceInfo values
		// are loaded first.
		if (AppGlobals.userAgentSuffix == null) {
			StringBuffer suffix = new StringBuffer();
			if (DeviceInfo.imei == null || DeviceInfo.imsi == null)
				DeviceInfo.loadPhoneInfo(this);
			if (DeviceInfo.channelId == null || DeviceInfo.version == null)
				DeviceInfo.loadAppInfo(this);
			suffix.append("|").append("3GDH-").append(DeviceInfo.version).append("|")
					.append(DeviceInfo.imsi).append("|").append(DeviceInfo.channelId)
					.append("|").append(DeviceInfo.imei).append("|")
					.append(AppGlobals.vtParam);
			AppGlobals.userAgentSuffix = suffix.toString();
		}

		// The suffix is appended directly to the WebView's default agent string, with no separator
		// other than its leading "|".
		webStettings.setUserAgentString(defaultUserAgent + AppGlobals.userAgentSuffix);

		webView.setWebViewClient(new WebsiteViewClient(this));

		webView.setWebChromeClient(new WebsiteChromeClient(this));

		if (AppGlobals.networkType != -1) {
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
			// The result code is set before either branch, so it is also set when the button only
			// steps back in web history.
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

		// Any other value, including a missing extra, selects the app catalog.
		if (what != null && "game".equals(what)) {
			url = gameUrl + urlParams;
		} else {
			url = appUrl + urlParams;
		}
		// url must be assigned before this call, because initViews loads it.
		initViews();

		// primaryDatabase is read by get_add_list and secondaryDatabase is written by add_web.
		// Both are only used later, when the page calls the bridge.
		primaryDatabase = DatabaseHelper.getInstance(this).getDatabase(1);
		secondaryDatabase = DatabaseHelper.getInstance(this).getDatabase(0);
		setListeners();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is always consumed: it steps back in history while possible and
			// otherwise finishes, so the superclass never sees it.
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

	static class WebsiteViewClient extends WebViewClient {
		final App_HotWebsiteActivity activity;
	
		WebsiteViewClient(
				final App_HotWebsiteActivity activity) {
			this.activity = activity;
		}

		/**
		 * Only pages of the portal's own host stay here, where the androidtojs bridge is; other links
		 * open in the browser.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true in both branches means the WebView never navigates on its own.
			// Same-host links are loaded explicitly, and when no app handles a foreign link it is
			// silently ignored.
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
			// Hidden on every finished page and shown again by onPageStarted for each new load,
			// including same-host links.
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

	static class WebsiteChromeClient extends WebChromeClient {
		final App_HotWebsiteActivity activity;
	
		WebsiteChromeClient(
				final App_HotWebsiteActivity activity) {
			this.activity = activity;
		}

		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs from 0 to 100 and is passed straight to the bar.
			activity.progressBar.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		public void onReceivedIcon(WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
		}

	}

	static final class WebsiteScriptInterface {
		final App_HotWebsiteActivity activity;
	
		WebsiteScriptInterface(
				final App_HotWebsiteActivity activity) {
			this.activity = activity;
		}

		/**
		 * Returns 1 when the site was added and 0 when it already existed. The current category is
		 * mapped 100→1, 101→3, 102→7, 103→11, and any other value is kept. The key is the name
		 * plus that class id, e.g. name "News" in category 101 gives "News3". The same name can
		 * therefore be added once per category.
		 */
		public int add_web(String name, String appUrl, String appIcon,
				String appId) {
			int flag = 1;

			AppResource appInfo = new AppResource();
			appInfo.appName = name;
			appInfo.appIconUrl = appIcon;
			appInfo.appResourceId = appId;

			AppLog.debug("iamdebug", "appid==" + appId);

			appInfo.appDownloadUrl = appUrl;
			if (CategoryTitles.currentClassId == 100) {
				appInfo.classId = String.valueOf(1);
			} else if (CategoryTitles.currentClassId == 101) {
				appInfo.classId = String.valueOf(3);
			} else if (CategoryTitles.currentClassId == 102) {
				appInfo.classId = String.valueOf(7);
			}else if(CategoryTitles.currentClassId == 103){
				appInfo.classId = String.valueOf(11);
			}else {
				appInfo.classId = String.valueOf(CategoryTitles.currentClassId);
			}
			appInfo.appPackName = name + appInfo.classId;
			appInfo.appStatus = 7;
			// A new entry is saved through AppPackageUtils, cached in AppCache.addedApps, and
			// inserted into secondaryDatabase. The success toast follows and
			// CategoryTitles.resumeFlag is set to 1.
			if (!AppCache.addedApps.containsKey(appInfo.appPackName)) {
				AppPackageUtils.saveResource(activity.activity, appInfo, activity.secondaryDatabase);
				AppCache.addedApps.put(appInfo.appPackName, appInfo);
				List<AppResource> newAppList = new ArrayList<AppResource>();
				newAppList.add(appInfo);
				DatabaseHelper.getInstance(activity.activity)
						.insertApps(activity.secondaryDatabase, newAppList);
				Toast.makeText(activity.activity, activity.getString(R.string.add_success), Toast.LENGTH_SHORT).show();
				CategoryTitles.resumeFlag = 1;
			} else {
				Toast.makeText(activity.activity, activity.getString(R.string.already_there), Toast.LENGTH_SHORT).show();
				flag = 0;
			}
			return flag;
		}

		/**
		 * Returns the resource ids of the current category joined by commas, with a trailing
		 * comma, e.g. "12,34,". An empty category gives an empty string.
		 */
		public String get_add_list() {
			Map<String, AppResource> categoryAppList = DatabaseHelper.getInstance(activity.activity).getAppsBySort(activity.primaryDatabase, CategoryTitles.currentClassId);
			AppLog.log("3GZH", "sortID:" + CategoryTitles.currentClassId);
			StringBuilder localAppIds = new StringBuilder();
			Set<Map.Entry<String, AppResource>> categoryAppSets = categoryAppList.entrySet();
			for (Map.Entry<String, AppResource> localAppEntry : categoryAppSets) {
				AppResource localAppInfo = localAppEntry.getValue();
				localAppIds.append(localAppInfo.appResourceId);
				localAppIds.append(",");
			}
			return localAppIds.toString();
		}

		public void go_url(String urlpage) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(urlpage + "?" + "&from=appwebsite" + AppGlobals.linkParams + AppGlobals.vtParam));
			activity.startActivity(intent);
		}
	}
}
