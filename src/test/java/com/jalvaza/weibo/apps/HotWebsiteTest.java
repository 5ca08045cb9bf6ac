/*
 * Opens the add-website page from the category screen and exercises it through the JavaScript
 * interface registered as androidtojs and through the page's WebViewClient. What the page loads
 * depends on the category and on the network type.
 */
package com.jalvaza.weibo.apps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.model.AppResource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppGlobals;

/** The add-website page and its JS bridge androidtojs. */
public class HotWebsiteTest extends AppsTestBase {

	private App_HotWebsiteActivity openFrom(int classId) {
		App_CategoryNavigateActivity a = open(classId);
		a.findViewById(R.id.ll_addurl).performClick();
		// Robolectric only records the started intent, so the page activity is built from that
		// intent by hand.
		return Robolectric.buildActivity(App_HotWebsiteActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	private static String loaded(App_HotWebsiteActivity w) {
		// Returns the last url the WebView was asked to load, or null when it was asked to load
		// none.
		return shadowOf((WebView) w.findViewById(R.id.addurl_webview)).getLastLoadedUrl();
	}

	@Test
	public void gamePageBridgeStoresLinkOnceListsItAndOpensLinks() {
		AppGlobals.networkType = 1;
		App_HotWebsiteActivity w = openFrom(100);
		// Category 100 loads the portal's games list.
		assertTrue(loaded(w).startsWith("http://portal.example/x5/list/catalog_id/16?channelId="));
		App_HotWebsiteActivity.WebsiteScriptInterface js = (App_HotWebsiteActivity.WebsiteScriptInterface) shadowOf(
				(WebView) w.findViewById(R.id.addurl_webview)).getJavascriptInterface("androidtojs");
		// add_web returns 1 and stores the link the first time; for the same link again it returns
		// 0 and shows the already-there toast.
		assertEquals(1, js.add_web("新浪", "http://sina.cn", "http://sina.cn/i.png", "77"));
		assertEquals(w.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
		assertEquals(0, js.add_web("新浪", "http://sina.cn", "http://sina.cn/i.png", "77"));
		assertEquals(w.getString(R.string.already_there), ShadowToast.getTextOfLatestToast());
		// The list of added ids puts a comma after each id, including the last.
		assertEquals("77,", js.get_add_list());
		// The link is stored in category 100 under its name with 1 appended, with status 7, and it
		// shows on the shelf when that category opens.
		AppResource link = helper.getAppsBySort(db, 100).get("新浪1");
		assertEquals(7, link.appStatus);
		assertEquals("http://sina.cn", link.appDownloadUrl);
		assertTrue(shown(open(100)).containsKey("新浪1"));
		// go_url opens the link outside the page, with a from parameter appended.
		js.go_url("http://sina.cn");
		Intent view = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().startsWith("http://sina.cn?&from=appwebsite"));
		// a followed link stays in the page (with the bridge) only on the portal's own host
		WebView page = (WebView) w.findViewById(R.id.addurl_webview);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://portal.example/x5/list/catalog_id/17");
		assertEquals("http://portal.example/x5/list/catalog_id/17", loaded(w));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://ads.example/x5");
		assertEquals("http://portal.example/x5/list/catalog_id/17", loaded(w));
		assertEquals("http://ads.example/x5", shadowOf(w).getNextStartedActivity().getDataString());
	}

	@Test
	public void otherCategoryOpensTheAppListPage() {
		AppGlobals.networkType = 1;
		assertTrue(loaded(openFrom(5)).startsWith("http://portal.example/x5?channelId="));
	}

	@Test
	public void offlineLoadsNothingAndShowsTheNotice() {
		App_HotWebsiteActivity w = openFrom(5);
		assertNull(loaded(w));
		assertEquals(View.VISIBLE, w.findViewById(R.id.textView_info).getVisibility());
	}
}
