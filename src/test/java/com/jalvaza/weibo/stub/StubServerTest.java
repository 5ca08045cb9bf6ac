package com.jalvaza.weibo.stub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvaza.weibo.model.AppResource;
import com.jalvaza.weibo.model.response.AutoClassifyAddResponse;
import com.jalvaza.weibo.model.response.CheckUpdateResponse;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppGlobals;
import unnamed.AppPackageUtils;
import unnamed.AutoClassifyHandler;
import unnamed.DeviceInfo;
import unnamed.HandlerProvider;
import unnamed.ListSyncRequest;
import unnamed.PageRequest;
import unnamed.PollRequest;
import unnamed.SearchRequest;

/** The stand-in server answers the app's own requests, sent through the host-name setting. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
	private StubServer server;
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final List<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m)));
	private final HandlerProvider provider = () -> handler;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(80);
		AppGlobals.stateNone = 1;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(done.getAsBoolean());
	}

	private static AppResource app(String pkg, int versionCode) {
		AppResource r = new AppResource();
		r.appPackName = pkg;
		r.appVersionCode = versionCode;
		AppPackageUtils.appResources.add(r);
		return r;
	}

	private static HttpURLConnection open(String url) throws Exception {
		return (HttpURLConnection) new URL(url).openConnection();
	}

	@Test
	public void updateCheckAnswersNewestReleaseWithServedApk() throws Exception {
		new PageRequest(ctx, provider, 11).requestPage(7);
		await(() -> !got.isEmpty());
		CheckUpdateResponse r = (CheckUpdateResponse) got.get(0).obj;
		assertEquals("2", r.currentVersion);
		assertEquals(String.valueOf(DeviceInfo.versionCode), server.uploads(StubServer.UPDATE_NAME).get(0).get("code"));
		HttpURLConnection c = open(r.downloadUrl);
		byte[] apk = c.getInputStream().readAllBytes();
		assertEquals(c.getContentLength(), apk.length);
		assertEquals("AndroidManifest.xml", new ZipInputStream(new ByteArrayInputStream(apk)).getNextEntry().getName());
	}

	@Test
	public void classificationMapsKnownPackagesOnly() throws Exception {
		AppPackageUtils.appResources.clear();
		AppResource known = app("com.tencent.mm", 1), unknown = app("org.example.none", 1);
		new ListSyncRequest(ctx, provider, 214).syncList(AppPackageUtils.appResources);
		await(() -> !got.isEmpty());
		assertEquals("3", known.appDeveloper);
		assertNull(unknown.appDeveloper);
		assertEquals(2, server.uploads("categorypackage").get(0).items().size());
	}

	@Test
	public void categoryAutoAnswersTableVersion() throws Exception {
		AppPackageUtils.appResources.clear();
		app("com.qq.reader", 1);
		new AutoClassifyHandler(ctx, new ListSyncRequest(ctx, provider, 214)).sendAutoClassifyRequest(210, AppPackageUtils.appResources);
		await(() -> !got.isEmpty());
		AutoClassifyAddResponse r = (AutoClassifyAddResponse) got.get(0).obj;
		assertEquals(3, r.vid);
		assertEquals(1, r.addresList.size());
	}

	@Test
	public void updateListOffersOnlyHigherVersions() throws Exception {
		AppPackageUtils.appResources.clear();
		AppResource old = app("com.tencent.mm", 300), current = app("com.qq.reader", 96);
		new PollRequest(ctx, provider, 20, 0).execute();
		await(() -> old.isNew);
		assertEquals(360, old.appCategoryId);
		assertEquals(0, current.appCategoryId);
		assertEquals(old.appRating, open(old.appDownloadUrl).getContentLength());
		assertEquals(300L, server.uploads("active").get(0).items().get(0).get("packageVersion"));
	}

	@Test
	public void statisticsAreKeptAndMalformedBodiesRefused() throws Exception {
		long before = AppGlobals.lastSpiritTimeMillis;
		new SearchRequest(ctx, provider, 17).search("5");
		await(() -> AppGlobals.lastSpiritTimeMillis != before);
		StubServer.Upload u = server.uploads("sinaclick").get(0);
		assertEquals(Arrays.asList("1", "5"), Arrays.asList(u.get("appID"), u.get("count")));
		HttpURLConnection c = open(AppGlobals.appClickUrl);
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write("not json".getBytes());
		}
		assertEquals(400, c.getResponseCode());
	}

	@Test
	public void downloadsServeKnownLinksOnly() throws Exception {
		assertTrue(open(AppGlobals.apkUrl).getContentLength() > 0);
		assertEquals(404, open("http://cdn.example/none.apk").getResponseCode());
	}
}
