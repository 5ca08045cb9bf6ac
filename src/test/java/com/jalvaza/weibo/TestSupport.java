/*
 * Gives the tests a package with a launcher activity installed in Robolectric's package manager,
 * and a StubServer bound on port 80 with retries. It also offers a wait loop that advances the
 * main looper until a condition holds.
 */
package com.jalvaza.weibo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import com.jalvaza.weibo.stub.StubServer;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** What the tests share: installed packages, the stand-in server on port 80, waiting for the app's threads. */
public final class TestSupport {
	/**
	 * Builds a bare PackageInfo whose application info carries the same package name, so lookups
	 * through either field agree.
	 */
	public static PackageInfo packageInfo(String pkg, int versionCode) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionCode = versionCode;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		return p;
	}

	/** Installs a package with a launcher activity, pkg.Main, labelled label (null: the package name). */
	public static ComponentName install(String pkg, int versionCode, String label) {
		PackageInfo p = packageInfo(pkg, versionCode);
		p.applicationInfo.nonLocalizedLabel = label;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(p);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		// The MAIN/LAUNCHER filter is what lets launcher queries and launch-intent lookups find
		// the package.
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, f);
		return main;
	}

	/** Starts the stand-in server, waiting while another test run on this machine holds port 80. */
	public static StubServer startServer() throws Exception {
		for (int i = 0;; i++) {
			try {
				return StubServer.start(80);
			} catch (BindException e) {
				// Gives up after 601 failed binds, about 60 seconds at 100 ms apart, and rethrows
				// the last BindException.
				if (i == 600)
					throw e;
				Thread.sleep(100);
			}
		}
	}

	/** Lets the main looper and time run until done holds; fails after about 30 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Checks once before looping, so a condition that already holds returns at once. Each
		// round sleeps 10 ms of real time for background threads and then idles 10 ms of looper
		// time, for 3000 rounds in all.
		boolean ok = done.getAsBoolean();
		for (int i = 0; i < 3000 && !ok; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			ok = done.getAsBoolean();
		}
		assertTrue(ok);
	}
}
