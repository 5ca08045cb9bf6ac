/*
 * Checks the network client's rules and failure paths against the stub server from NetTestBase.
 * These are the manual update check's replies, a failed download, install only of a newer archive
 * from the same signer, statistics kept until accepted, the new-day reset of the hourly run,
 * sending through a proxy with a cut gzip answer, and which bodies are gzip. Several tests change
 * process-wide state such as DeviceInfo.versionCode, AppGlobals.updateCheckState or the
 * http.proxyPort property. They restore it in finally blocks or before the next step, since later
 * tests share it.
 */
package com.jalvaza.weibo.net;

import static com.jalvaza.weibo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.model.request.DefaultModelRequest;
import com.jalvaza.weibo.service.AutoRefreshInfoService;
import com.jalvaza.weibo.stub.StubServer;
import com.jalvaza.weibo.ui.SettingActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppCache;
import unnamed.AppGlobals;
import unnamed.DefaultResponseRequest;
import unnamed.DeviceInfo;
import unnamed.DownloadTask;
import unnamed.GzipUtil;
import unnamed.VersionReportRequest;
import unnamed.PrefsUtil;
import unnamed.RefreshRequest;
import unnamed.RequestHandler;
import unnamed.Stats;
import unnamed.UpdateSendHandler;

/** The rules and error paths of the network client. */
public class NetworkRulesTest extends NetTestBase {

	@Test
	public void updateCheckByHandSaysNothingNewBusyOrOffline() throws Exception {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// With versionCode 2 the stub's release is not newer, so the check reports no new version;
		// versionCode goes back to 1 even on failure.
		DeviceInfo.versionCode = 2;
		try {
			a.findViewById(R.id.check_newversion).performClick();
			await(() -> "未检测到新版本".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			DeviceInfo.versionCode = 1;
		}
		// State 1 makes the click answer at once with the busy toast.
		AppGlobals.updateCheckState = 1;
		a.findViewById(R.id.check_newversion).performClick();
		assertEquals("正在请求下载数据请稍候...", ShadowToast.getTextOfLatestToast());
		AppGlobals.updateCheckState = 0;
		// Offline, the click only toasts; of the three clicks, only the first reached the server.
		network(false);
		a.findViewById(R.id.check_newversion).performClick();
		assertEquals("当前无网络请检查", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.uploads(StubServer.UPDATE_NAME).size());
	}

	@Test
	public void failedDownloadLeavesUpdateStateAndInstallsNothing() throws Exception {
		// Same id and name as the update download, so starting it sets updateCheckState to 2 and
		// lists the name in downloadingApps at once.
		new DownloadTask(11, 0, "http://cdn.example/none.apk", "3G精灵", app).start();
		assertEquals(2, AppGlobals.updateCheckState);
		assertTrue(AppCache.downloadingApps.contains("3G精灵"));
		// No stub serves this URL. Once the task gives up, the state and list are cleared, no file
		// or install is left, and notification 11 shows the failure text.
		await(() -> AppGlobals.updateCheckState == 0);
		assertTrue(AppCache.downloadingApps.isEmpty());
		assertFalse(updateApk().exists());
		assertNull(shadowOf(app).getNextStartedActivity());
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11);
		assertEquals("下载失败", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void updateNotificationDownloadsAndInstallsOnlyNewerSameSigner() throws Exception {
		// A stored download URL lets this service run download the update without a check.
		PrefsUtil.put(app, "sys_parameter", "newversion_downloadurl", "http://cdn.example/apk/update-2.apk");
		Robolectric.buildService(AutoRefreshInfoService.class,
				new Intent(app, AutoRefreshInfoService.class).putExtra("taskId", 1014)).create().startCommand(0, 1);
		await(() -> updateApk().exists() && AppGlobals.updateCheckState == 0);
		assertNotNull(shadowOf(app).getNextStartedActivity());
		PackageInfo archive = packageInfo(app.getPackageName(), 2);
		archive.signatures = new Signature[] { new Signature("0a0b") };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(updateApk().getPath(), archive);
		// An archive of version 2 signed differently from the installed app is not installed. Once
		// the installed app has the same signatures, the same task installs the file.
		Intent install = new Intent(app, AutoRefreshInfoService.class).putExtra("taskId", 1005);
		Robolectric.buildService(AutoRefreshInfoService.class, install).create().startCommand(0, 2);
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = archive.signatures;
		Robolectric.buildService(AutoRefreshInfoService.class, install).create().startCommand(0, 3);
		assertEquals(Uri.fromFile(updateApk()), shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void storedStatisticsStayUntilTheServerAcceptsThem() throws Exception {
		network(false);
		Stats.report(app, null, db, "3", "微信", "com.tencent.mm", "1");
		network(true);
		// With the server down, the send fails with a toast and keeps the stored row.
		server.stop();
		Stats.sendRecords(app, null);
		await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, helper.queryAppClicks(db, "&vt=2").size());
		// A fresh server gets one appclick upload with rt 1, and one stored row remains
		// afterwards.
		server = startServer();
		Stats.report(app, null, db, "3", "微信", "com.tencent.mm", "1");
		await(() -> server.uploads("appclick").size() == 1);
		assertEquals("1", server.uploads("appclick").get(0).query.get("rt"));
		assertEquals(1, helper.queryAppClicks(db, "&vt=2").size());
	}

	@Test
	public void hourlyRunOnANewDayResetsInsteadOfSending() throws Exception {
		helper.saveClickRecord(db, "微信", "com.tencent.mm", "&vt=2");
		helper.addSpiritCount(db);
		// Setting the last statistics time two days back makes the run send only the alive report
		// and delete the stored click and spirit count unsent.
		PrefsUtil.put(app, "config", "current_statistics_time", System.currentTimeMillis() - 2 * 86400000L);
		Robolectric.buildService(AutoRefreshInfoService.class,
				new Intent(app, AutoRefreshInfoService.class).putExtra("taskId", 1007)).create().startCommand(0, 1);
		await(() -> server.uploads("receive").size() == 1);
		assertTrue(helper.queryAppClicks(db, "&vt=2").isEmpty());
		assertNull(helper.getSpiritCount(db));
		assertTrue(server.uploads("appclick").isEmpty() && server.uploads("sinaclick").isEmpty());
	}

	@Test
	public void proxyNetworkSendsWithoutAPortSettingAndACutGzipBodyFails() throws Exception {
		// 3 is the value network() in FloatingIconTest reads for a cmwap APN.
		AppGlobals.networkType = 3;
		// clearProperty returns the old port, which is restored in finally; with no port set, the
		// refresh request still reaches the stub.
		String port = System.clearProperty("http.proxyPort");
		// A gzip body padded with 2000 spaces; the handler sends all but its last 8 bytes, the
		// size of the gzip trailer.
		byte[] whole = GzipUtil.compress(("{\"updatesend\":[]}" + " ".repeat(2000)).getBytes());
		AtomicInteger tries = new AtomicInteger();
		HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		cut.createContext("/", x -> {
			tries.incrementAndGet();
			x.getRequestBody().readAllBytes();
			// the connection breaks before the gzip trailer
			x.sendResponseHeaders(200, whole.length - 8);
			x.getResponseBody().write(whole, 0, whole.length - 8);
			x.close();
		});
		cut.start();
		try {
			new RefreshRequest(app, null, 38).execute();
			await(() -> server.uploads("receive").size() == 1);
			// With http.proxyPort pointing at the cutting server, the version poll goes there, is
			// tried four times, and issendVersion stays false.
			System.setProperty("http.proxyPort", String.valueOf(cut.getAddress().getPort()));
			new VersionReportRequest(app, () -> null, 20, 0).execute();
			await(() -> tries.get() == 4);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertFalse((Boolean) PrefsUtil.get(app, "first", "issendVersion", false));
		} finally {
			cut.stop(0);
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void onlyVersionPollAndClassificationBodiesAreGzip() {
		RequestHandler h = new UpdateSendHandler(app, new VersionReportRequest(app, () -> null, 20, 0));
		DefaultModelRequest r = new DefaultModelRequest();
		for (int type : new int[] { 20, 214, 23 }) {
			// Each body is built through DefaultResponseRequest and checked for the gzip magic
			// bytes 0x1f 0x8b: types 20 and 214 are compressed, 23 is not.
			byte[] body = new DefaultResponseRequest(h, r, "{}", type).entity.body;
			assertEquals(type != 23, body[0] == 0x1f && body[1] == (byte) 0x8b);
		}
	}
}
