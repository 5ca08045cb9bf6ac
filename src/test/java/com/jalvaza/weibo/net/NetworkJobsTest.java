/*
 * Runs each job of the network client end to end against the stub server from NetTestBase. The
 * jobs are connectivity callbacks with offline holding of clicks, the update check with download
 * and install, classification of installed packages, the version poll, the hourly statistics run
 * with the alive report, and the package-added receiver. Work begins at a real screen, service or
 * request and ends on a background thread. So each test waits with await() for one effect in the
 * database, preferences, notifications or the server's recorded uploads, then checks the rest.
 */
package com.jalvaza.weibo.net;

import static com.jalvaza.weibo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.text.format.Time;
import android.widget.TextView;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.model.AppResource;
import com.jalvaza.weibo.receiver.NetWorkChangeReceiver;
import com.jalvaza.weibo.service.AutoRefreshInfoService;
import com.jalvaza.weibo.stub.StubServer;
import com.jalvaza.weibo.ui.SettingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppCache;
import unnamed.AppGlobals;
import unnamed.AppPackageUtils;
import unnamed.CategoryCallback;
import unnamed.VersionReportRequest;
import unnamed.PrefsUtil;
import unnamed.RefreshRequest;
import unnamed.Stats;

/** Each job of the network client, online against stubs/ and offline. */
public class NetworkJobsTest extends NetTestBase {
	@Test
	public void networkChangeIsHeardAndOfflineClicksWaitForIt() throws Exception {
		// Constructing the receiver registers it; the callback records each notification in order,
		// and getHandler returns null.
		List<String> heard = new ArrayList<String>();
		new NetWorkChangeReceiver(new CategoryCallback() {
			public android.os.Handler getHandler() {
				return null;
			}

			public void notifyConnected() {
				heard.add("on");
			}

			public void notifyDisconnected() {
				heard.add("off");
			}
		});
		// Going offline gives the first callback. The click report is then only stored, and the
		// refresh request fails with a toast.
		network(false);
		Stats.report(app, null, db, "3", "微信", "com.tencent.mm", "1");
		new RefreshRequest(app, null, 38).execute();
		await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.uploads("receive").isEmpty() && server.uploads("appclick").isEmpty());

		network(true);
		// Reconnecting gives the second callback, so the list is off then on.
		assertEquals(Arrays.asList("off", "on"), heard);
	}

	@Test
	public void updateCheckShowsDialogDownloadsAndInstallsNextTime() throws Exception {
		// The check starts from the settings button; the dialog shows the release notes the stub
		// serves.
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.check_newversion).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复悬浮图标与一键清理的问题，分类更准确",
				((TextView) dialog.getWindow().findViewById(R.id.download_appname)).getText().toString());
		// Confirming starts the download, which sets updateCheckState to 2 at once. A second click
		// while it is 2 only shows the busy toast.
		dialog.getWindow().findViewById(R.id.download_confirm).performClick();
		assertEquals(2, AppGlobals.updateCheckState);
		a.findViewById(R.id.check_newversion).performClick();
		assertEquals("应用程序正在更新请稍候...", ShadowToast.getTextOfLatestToast());
		// When the download ends, the state is back to 0, the file is at updateApk(), an install
		// view of it has been started and notification 11 is posted.
		await(() -> AppGlobals.updateCheckState == 0);
		assertTrue(updateApk().exists());
		assertEquals(Uri.fromFile(updateApk()), shadowOf(app).getNextStartedActivity().getData());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(11));

		// the next check finds the downloaded newer release of the same signer and installs it
		Signature[] signer = { new Signature("0102") };
		// The installed app and the version-2 archive get the same made-up signer. The next check
		// then installs the file without asking the server again, as the single update upload
		// shows.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signer;
		PackageInfo archive = packageInfo(app.getPackageName(), 2);
		archive.signatures = signer;
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(updateApk().getPath(), archive);
		a.findViewById(R.id.check_newversion).performClick();
		assertEquals(Uri.fromFile(updateApk()), shadowOf(app).getNextStartedActivity().getData());
		assertEquals(1, server.uploads(StubServer.UPDATE_NAME).size());
	}

	@Test
	public void classificationFromSettingsFilesPackagesByServerAnswer() throws Exception {
		// Two installed packages are loaded into AppPackageUtils before the settings screen asks
		// the server to classify them.
		install("com.tencent.mm", 100, null);
		install("org.example.notes", 1, null);
		AppPackageUtils.loadInstalledApps(app);
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.recover_auto_classified).performClick();
		// The wait ends once the second package is filed. Both packages went up in one
		// categorypackage upload.
		await(() -> helper.queryEntries(db, 12, 6).containsKey("org.example.notes"));
		assertTrue(helper.queryEntries(db, 3, 6).containsKey("com.tencent.mm"));
		assertTrue(helper.queryEntries(db, 3, 6).get("com.tencent.mm").isUpdatable
				&& helper.queryEntries(db, 12, 6).get("org.example.notes").isUpdatable); // their own icons
		assertEquals(2, server.uploads("categorypackage").get(0).items().size());
		// The classification date is stored as today's day of the month, read here with the same
		// Time API.
		Time t = new Time();
		t.setToNow();
		assertEquals(t.monthDay, PrefsUtil.get(app, "sys_parameter", "adate", 0));
	}

	@Test
	public void versionPollMarksAndStoresNewerPackages() throws Exception {
		install("com.tencent.mm", 100, null);
		install("com.qq.reader", 96, null);
		AppPackageUtils.loadInstalledApps(app);
		// Every installed package is stored under class 3 so the poll has rows to mark.
		for (Object r : AppPackageUtils.appResources) {
			((AppResource) r).classId = "3";
			helper.insertResource(db, (AppResource) r);
		}
		// The poll marks the package the stub offers a higher version for as new, stores its
		// download URL, and leaves the other unmarked.
		new VersionReportRequest(app, () -> null, 20, 0).execute();
		await(() -> helper.queryEntries(db, 3, 6).get("com.tencent.mm").isNew);
		Map<String, AppResource> stored = helper.queryEntries(db, 3, 6);
		assertEquals("http://cdn.example/apk/com.tencent.mm-360.apk", stored.get("com.tencent.mm").appDownloadUrl);
		assertFalse(stored.get("com.qq.reader").isNew);
	}

	@Test
	public void hourlyRunAndAliveReportSendWhatWasStoredAndClearIt() throws Exception {
		// Offline, both click reports are only stored, one under each vt value. A folder click and
		// a spirit count are stored next to them.
		network(false);
		Stats.report(app, null, db, "4", "一键清理", "", "1");
		AppGlobals.vtParam = "&vt=4";
		Stats.report(app, null, db, "3", "微信", "com.tencent.mm", "1");
		AppGlobals.vtParam = "&vt=2";
		helper.saveFolderClick(db, "101", "&vt=2");
		helper.addSpiritCount(db);
		network(true);
		// a system without the background-applications settings screen
		shadowOf(app).checkActivities(true);
		// This broadcast leads to the alive report, seen once send_alive_user_time is set.
		app.sendBroadcast(new Intent("com.jalvaza.weibo.show_appdetail"));
		await(() -> (Long) PrefsUtil.get(app, "send_record", "send_alive_user_time", -1L) > 0);
		// something of each kind was accepted today, as HttpCommunicator records it
		PrefsUtil.put(app, "config", "current_statistics_time", System.currentTimeMillis());
		PrefsUtil.put(app, "config", "spirit_statistics_time", System.currentTimeMillis());
		// The service run sends the stored clicks, folder click and spirit count, then deletes
		// them once they are accepted.
		Robolectric.buildService(AutoRefreshInfoService.class,
				new Intent(app, AutoRefreshInfoService.class).putExtra("taskId", 1007)).create().startCommand(0, 1);
		await(() -> server.uploads("appclick").size() == 2 && server.uploads("applog").size() == 1
				&& server.uploads("sinaclick").size() == 1);
		assertEquals("101", server.uploads("applog").get(0).items().get(0).optString("id"));
		assertEquals("1", server.uploads("sinaclick").get(0).get("count"));
		await(() -> helper.queryAppClicks(db, "&vt=4").isEmpty() && helper.queryFolderClicks(db, "&vt=2").isEmpty()
				&& helper.getSpiritCount(db) == null);
		// the alive report went out today: the hourly run does not send it again
		assertEquals(1, server.uploads("receive").size());
	}

	@Test
	public void installedPackageJoinsAndCancelsItsDownloadNotification() throws Exception {
		install("com.tencent.mm", 100, null);
		AppPackageUtils.loadInstalledApps(app);
		String pkg = "com.qiyi.video";
		// The download's id is pkg.hashCode(), which is also its notification id; the notification
		// stays after downloadingApps empties.
		new unnamed.DownloadTask(pkg.hashCode(), 0, "http://cdn.example/apk/com.qiyi.video-480.apk", "爱奇艺", app).start();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> AppCache.downloadingApps.isEmpty());
		assertNotNull(shadowOf(nm).getNotification(pkg.hashCode()));
		// Installing and broadcasting PACKAGE_ADDED files the package under class 6 with its
		// installed version, cancels that notification and posts only this package for
		// classification.
		install(pkg, 480, null);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		await(() -> helper.queryEntries(db, 6, 6).containsKey(pkg));
		assertEquals(480, helper.queryEntries(db, 6, 6).get(pkg).appVersionCode);
		assertNull(shadowOf(nm).getNotification(pkg.hashCode()));
		assertTrue(AppPackageUtils.isInstalled(app, pkg));
		List<JSONObject> posted = server.uploads("categorypackage").get(0).items();
		assertEquals(1, posted.size());
		assertEquals(pkg, posted.get(0).optString("p"));

		// After the removal is broadcast, a PACKAGE_ADDED for a package the package manager no
		// longer has adds nothing to appResources.
		shadowOf(app.getPackageManager()).removePackage(pkg);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AppPackageUtils.isInstalled(app, pkg));
		// added and removed again before the broadcast arrives: nothing joins
		int apps = AppPackageUtils.appResources.size();
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(apps, AppPackageUtils.appResources.size());
	}
}
