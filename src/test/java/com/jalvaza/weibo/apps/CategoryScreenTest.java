/*
 * Drives the category screen end to end: entries stored in the database and packages installed in
 * Robolectric decide what the shelf shows. Taps on item views check which intents are started, and
 * download tests wait on StubServer requests and on files in the storage folders. Each test starts
 * from the clean state of AppsTestBase, and tests that need the network start the server and set
 * the network type to 1 first.
 */
package com.jalvaza.weibo.apps;

import static com.jalvaza.weibo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.model.AppResource;
import com.jalvaza.weibo.model.request.AppClickInfo;

import java.io.File;
import java.time.Duration;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppGlobals;
import unnamed.AppPackageUtils;
import unnamed.AppShelfPagerAdapter;
import unnamed.AddAppDialog;
import unnamed.StoragePaths;

/** The category screen, its add-app dialog, item use, edit mode and stores. */
public class CategoryScreenTest extends AppsTestBase {

	@Test
	public void opensCategoryWithItsTitleAndExactlyItsApps() {
		install("com.a.one", 0, null);
		install("com.a.two", 0, null);
		install("com.b.other", 0, null);
		// Two entries are in class 5 and one is in class 6, so only the class 5 pair may show;
		// they fit on one page, so no dots are drawn.
		store("com.a.one", "5", 6);
		store("com.a.two", "5", 6);
		store("com.b.other", "6", 6);
		App_CategoryNavigateActivity a = open(5);
		assertEquals("美化", ((TextView) a.findViewById(R.id.leveltwotitle)).getText().toString());
		assertEquals(Arrays.asList("com.a.one", "com.a.two"), sorted(shown(a).keySet()));
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.dots0)).getChildCount());
	}

	@Test
	public void compositeFolderShowsItsTwoCategoriesAndDotsPastOnePage() {
		// Seven links in each of classes 3 and 4 make the 14 items that folder 101 shows, and the
		// class 5 link must stay out. Fourteen items span two pages, hence two dots.
		for (int i = 0; i < 7; i++) {
			store("link.three" + i, "3", 7);
			store("link.four" + i, "4", 7);
		}
		store("link.five", "5", 7);
		App_CategoryNavigateActivity a = open(101);
		assertEquals("社交", ((TextView) a.findViewById(R.id.leveltwotitle)).getText().toString());
		assertEquals(14, shown(a).size());
		assertFalse(shown(a).containsKey("link.five"));
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.dots0)).getChildCount());
	}

	@Test
	public void closesFromCloseButtonOutsideTapAndBack() {
		App_CategoryNavigateActivity a = open(5);
		a.findViewById(R.id.leveltwoclose).performClick();
		assertTrue(a.isFinishing());
		// Each way of closing needs a fresh screen, because the previous one is already finishing.
		a = open(5);
		// A bare ACTION_UP at the corner counts as a tap outside the panel.
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(a.isFinishing());
		a = open(5);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void addsCheckedInstalledAppsToTheCategory() throws Exception {
		install("com.a.one", 0, null);
		install("com.a.two", 0, null);
		// Loads the installed packages into the app's list before the screen opens, so the add
		// dialog has both of them to offer.
		AppPackageUtils.loadInstalledApps(app);
		App_CategoryNavigateActivity a = open(5);
		a.findViewById(R.id.ll_local).performClick();
		AddAppDialog dialog = (AddAppDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView list = dialog.findViewById(R.id.add_app_list);
		assertEquals(2, list.getAdapter().getCount());
		// The item to check is found by package name rather than by position.
		for (int i = 0; i < 2; i++) {
			if (((AppResource) list.getAdapter().getItem(i)).appPackName.equals("com.a.two")) {
				list.performItemClick(null, i, i);
			}
		}
		dialog.findViewById(R.id.add_app_confirm).performClick();
		assertFalse(dialog.isShowing());
		// Right after confirming, the choice is both shown on the shelf and stored under class 5.
		assertEquals(Arrays.asList("com.a.two"), sorted(shown(a).keySet()));
		assertEquals(Arrays.asList("com.a.two"), sorted(helper.queryEntries(db, 5, 6).keySet()));
		Thread.sleep(2100); // a resume 2 s after loading reloads, then refreshes again 500 ms later
		controller.pause().resume();
		// 600 ms of looper time covers the refresh that comes 500 ms after the reload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(Arrays.asList("com.a.two"), sorted(shown(a).keySet()));
		// A fresh screen reads from the database, so the addition must survive reopening.
		assertEquals(Arrays.asList("com.a.two"), sorted(shown(open(5)).keySet()));
	}

	private static void click(App_CategoryNavigateActivity a, String pkg, int id) {
		// shown inflates new views, so each click goes to a view bound to the current item.
		shown(a).get(pkg).findViewById(id).performClick();
	}

	@Test
	public void installedAppLaunchesAndItsClickIsSentOnline() throws Exception {
		server = startServer();
		// Network type 1 sends the click to the server instead of storing it.
		AppGlobals.networkType = 1;
		install("com.a.one", 0, null);
		store("com.a.one", "5", 6);
		App_CategoryNavigateActivity a = open(5);
		click(a, "com.a.one", R.id.res_icon);
		assertEquals(new ComponentName("com.a.one", "com.a.one.Main"), shadowOf(a).getNextStartedActivity().getComponent());
		// The upload happens off the main thread, so the test waits for an appclick upload whose
		// first item names the package.
		await(() -> server.uploads("appclick").stream()
				.anyMatch(u -> "com.a.one".equals(u.items().get(0).optString("packagename"))));
	}

	@Test
	public void clickOfflineIsStoredUnderItsVt() {
		install("com.a.one", 0, null);
		store("com.a.one", "5", 6);
		App_CategoryNavigateActivity a = open(5);
		// vt is changed after the screen opens, so the click must be stored under the value
		// current at tap time.
		AppGlobals.vtParam = "&vt=3";
		click(a, "com.a.one", R.id.res_icon);
		assertEquals("com.a.one", ((AppClickInfo) helper.queryAppClicks(db, "&vt=3").get(0)).packagename);
	}

	@Test
	public void newerVersionShowsTipAndUpdateDialogWhoseConfirmDownloadsIt() throws Exception {
		server = startServer();
		AppGlobals.networkType = 1;
		install("com.moxiu.launcher", 0, null);
		AppResource r = store("com.moxiu.launcher", "5", 6);
		r.appName = "魔秀";
		// A new flag and a download url mark the installed entry as having an update; inserting it
		// again stores these changes.
		r.isNew = true;
		r.appDownloadUrl = "http://cdn.example/apk/com.moxiu.launcher-300.apk";
		helper.insertResource(db, r);
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.moxiu.launcher";
		// Archive info is registered for the in-progress file named after the app. The install
		// intent expected at the end points at the finished folder under the package name instead.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(
				new File(StoragePaths.getDownloadingDir(), "魔秀.apk").getPath(), archive);
		App_CategoryNavigateActivity a = open(5);
		// The update tip already shows on the item before anything is tapped.
		assertEquals(View.VISIBLE, shown(a).get("com.moxiu.launcher").findViewById(R.id.update_tishi).getVisibility());
		click(a, "com.moxiu.launcher", R.id.res_icon);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到 魔秀 有新版本,是否更新？", ((TextView) dlg.findViewById(R.id.download_appname)).getText().toString());
		dlg.findViewById(R.id.download_confirm).performClick();
		// Waits first for the server to receive the apk request, then for an install intent with
		// the apk mime type.
		await(() -> server.downloads().contains("/apk/com.moxiu.launcher-300.apk"));
		await(() -> {
			Intent i = shadowOf(app).getNextStartedActivity();
			return i != null && "application/vnd.android.package-archive".equals(i.getType())
					// saved where the shelf looks for a downloaded app
					&& Uri.fromFile(new File(StoragePaths.getDownloadedDir(), "com.moxiu.launcher.apk")).equals(i.getData());
		});
	}

	@Test
	public void appNotInstalledInstallsFromItsDownloadedApk() throws Exception {
		// The entry is stored as an app but not installed. An empty file named after the package
		// in the finished folder is enough for a tap to start its install.
		store("com.x.gone", "5", 6);
		File apk = new File(StoragePaths.getDownloadedDir(), "com.x.gone.apk");
		apk.createNewFile();
		App_CategoryNavigateActivity a = open(5);
		click(a, "com.x.gone", R.id.res_icon);
		assertEquals(Uri.fromFile(apk), shadowOf(a).getNextStartedActivity().getData());
	}

	@Test
	public void linkItemOpensItsPage() {
		AppGlobals.networkType = 1;
		// Tapping a link entry opens its url in a VIEW intent, with a from parameter appended.
		AppResource r = store("link.sina", "5", 7);
		r.appDownloadUrl = "http://sina.cn";
		helper.insertResource(db, r);
		App_CategoryNavigateActivity a = open(5);
		click(a, "link.sina", R.id.res_icon);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertTrue(i.getDataString().startsWith("http://sina.cn?&from=appwebsite"));
	}

	@Test
	public void editModeDeletesItemsAndEndsWithOneLeft() {
		store("link.a", "5", 7);
		store("link.b", "5", 7);
		store("link.c", "5", 7);
		App_CategoryNavigateActivity a = open(5);
		// The edit button turns edit mode on and shows the delete icons. Back then leaves edit
		// mode without closing the screen, and a long press turns it on again.
		a.findViewById(R.id.leveltwoedit).performClick();
		assertEquals(View.VISIBLE, shown(a).get("link.a").findViewById(R.id.delete_icon).getVisibility());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(AppShelfPagerAdapter.editMode);
		assertFalse(a.isFinishing());
		shown(a).get("link.a").findViewById(R.id.res_icon).performLongClick();
		assertTrue(AppShelfPagerAdapter.editMode);
		click(a, "link.a", R.id.delete_icon);
		// Deleting removes the item from both the screen and the database. With two items left
		// edit mode stays on, and deleting down to one item turns it off.
		assertEquals(Arrays.asList("link.b", "link.c"), sorted(shown(a).keySet()));
		assertEquals(Arrays.asList("link.b", "link.c"), sorted(helper.queryEntries(db, 5, 6).keySet()));
		assertTrue(AppShelfPagerAdapter.editMode);
		click(a, "link.b", R.id.delete_icon);
		assertEquals(Arrays.asList("link.c"), sorted(shown(a).keySet()));
		assertFalse(AppShelfPagerAdapter.editMode);
	}

	@Test
	public void editWithNothingStoredOnlyHints() {
		App_CategoryNavigateActivity a = open(5);
		// With nothing stored, edit mode stays off and a hint toast appears instead.
		a.findViewById(R.id.leveltwoedit).performClick();
		assertFalse(AppShelfPagerAdapter.editMode);
		assertEquals(a.getString(R.string.no_app_tishi), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storePanelLaunchesInstalledStoreAndDownloadsMissingOne() throws Exception {
		server = startServer();
		install("com.qihoo.appstore", 0, null);
		App_CategoryNavigateActivity a = open(5);
		// Opens the store panel of four entries. Only the first entry's package is installed, so
		// tapping it launches the app, while tapping the fourth starts a download.
		a.findViewById(R.id.ll_down).performClick();
		GridView grid = a.findViewById(R.id.gv_down);
		assertEquals(4, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals("com.qihoo.appstore", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
		grid.getAdapter().getView(3, null, grid).performClick();
		// A download started from the panel posts its notification at once, before the file
		// arrives.
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification("com.jalvaza.appstore".hashCode())); // the id PackageChangeReceiver cancels
		// The finished apk is named after the store's display name, and the request path must have
		// reached the server.
		await(() -> new File(StoragePaths.getDownloadedDir(), "示例商城.apk").exists());
		assertTrue(server.downloads().contains("/store/op/down/id/1605294/sub_id/60013819"));
		await(() -> {
			Intent i = shadowOf(app).getNextStartedActivity();
			return i != null && "application/vnd.android.package-archive".equals(i.getType());
		});
		// Back with the panel open only hides the panel; the screen stays open.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, a.findViewById(R.id.ll_add_down_plat).getVisibility());
		assertFalse(a.isFinishing());
	}
}
