/*
 * Opens the download prompt with a package extra and an optional Type extra. It checks what the
 * prompt shows and what confirm and cancel do, plus the widget case, where an installed app
 * launches at once.
 */
package com.jalvaza.weibo.apps;

import static com.jalvaza.weibo.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.disc.URLDownloadingActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AppCache;
import unnamed.StoragePaths;

/** The download prompt of the two fixed apps. */
public class URLDownloadingActivityTest extends AppsTestBase {

	private static URLDownloadingActivity prompt(String pkg, String type) {
		return Robolectric.buildActivity(URLDownloadingActivity.class,
				new Intent().putExtra("packageName", pkg).putExtra("Type", type)).setup().get();
	}

	private static String text(URLDownloadingActivity p, int id) {
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheAppAndConfirmDownloadsItAndCloses() throws Exception {
		server = startServer();
		URLDownloadingActivity p = prompt("com.jalvaza.lewan", null);
		assertEquals("畅玩游戏", text(p, R.id.name));
		// The size, name, description and icon come from the app info fixed for that package.
		assertEquals("大小：1.80M", text(p, R.id.size));
		assertTrue(text(p, R.id.nettishi).startsWith("国内最大"));
		assertNotNull(((ImageView) p.findViewById(R.id.image)).getDrawable());
		p.findViewById(R.id.download_confirm).performClick();
		assertTrue(p.isFinishing());
		// Confirm posts the download's notification under the hash of the package name, the same
		// id URLDownloadConfirmListener passes.
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification("com.jalvaza.lewan".hashCode()));
		// The finished apk is named after the display name, and the server must have seen the apk
		// request.
		await(() -> new File(StoragePaths.getDownloadedDir(), "畅玩游戏.apk").exists());
		assertTrue(server.downloads().contains("/getapk"));
	}

	@Test
	public void cancelClosesWithoutDownload() {
		URLDownloadingActivity p = prompt("com.jalvaza.launcher2", null);
		assertEquals("3D炫彩桌面", text(p, R.id.name));
		p.findViewById(R.id.download_cancel).performClick();
		assertTrue(p.isFinishing());
		// No download was added to the in-progress list.
		assertTrue(AppCache.downloadingApps.isEmpty());
	}

	@Test
	public void widgetWithTheAppInstalledLaunchesIt() {
		install("com.jalvaza.lewan", 0, null);
		// With Type set to widget and the app installed, the prompt finishes itself and starts the
		// app.
		URLDownloadingActivity p = prompt("com.jalvaza.lewan", "widget");
		assertTrue(p.isFinishing());
		assertEquals("com.jalvaza.lewan", shadowOf(p).getNextStartedActivity().getComponent().getPackageName());
	}
}
