/*
 * Base for the network tests. Before each test it starts the stub server, marks external storage
 * mounted, resets the process-wide update and download state in AppGlobals, opens database 0 and
 * announces wifi. tearDown stops the server and clears the network type and last-send times,
 * because these globals outlive a test. Subclasses call network() to switch connectivity and
 * updateApk() to find the downloaded update file.
 */
package com.jalvaza.weibo.net;

import static com.jalvaza.weibo.TestSupport.startServer;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.jalvaza.weibo.stub.StubServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.AppCache;
import unnamed.AppGlobals;
import unnamed.DatabaseHelper;

/** Shared set-up of the network tests: the stub server on port 80, wifi, mounted storage. */
@RunWith(RobolectricTestRunner.class)
public abstract class NetTestBase {
	/**
	 * Path under external storage where the update download is expected.
	 */
	static final String APK = "jalvaza_download/3GNavigate/apk_updage/3G精灵.apk";
	StubServer server;
	final Application app = RuntimeEnvironment.getApplication();
	DatabaseHelper helper;
	SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app keeps its own copy of the storage state, so it is set next to the shadow's.
		AppGlobals.sdState = AppGlobals.stateMounted;
		AppGlobals.updateCheckState = 0;
		AppGlobals.vtParam = "&vt=2";
		AppCache.downloadingApps.clear();
		helper = DatabaseHelper.getInstance(app);
		db = helper.getDatabase(0);
		network(true);
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
		AppGlobals.networkType = -1;
		AppGlobals.lastTimeMillis = AppGlobals.lastSpiritTimeMillis = 0;
	}

	/** A connectivity change as the system broadcasts it. */
	void network(boolean wifi) {
		// Either wifi or no active network at all. The looper is idled so receivers have run
		// before the caller goes on.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED) : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	File updateApk() {
		return new File(Environment.getExternalStorageDirectory(), APK);
	}
}
