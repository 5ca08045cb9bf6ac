/*
 * Drives the floating-icon service under Robolectric. relay() hands the app's start request to a
 * ServiceController by hand. The tests then fake the top running task, screen and home-key
 * broadcasts and main-looper time, and watch the icon's visibility and whether it is attached to
 * the window. The shared fields controller, service and icon are filled by the first relay() and
 * torn down in tearDown, so a test must relay before touching icon. Other tests cover the touch
 * that opens DiscActivity and records the click, connectivity broadcasts setting
 * AppGlobals.networkType, and the reminder notification once a stored time is old.
 */
package com.jalvaza.weibo.floatingmenu;

import static com.jalvaza.weibo.TestSupport.await;
import static com.jalvaza.weibo.TestSupport.startServer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.disc.DiscActivity;
import com.jalvaza.weibo.disc.SwitchButton;
import com.jalvaza.weibo.stub.StubServer;
import com.jalvaza.weibo.ui.SettingActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.AppGlobals;
import unnamed.DatabaseHelper;
import unnamed.PrefsUtil;

/** The floating icon, from the service the app starts to the disc it opens. */
@RunWith(RobolectricTestRunner.class)
public class FloatingIconTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Null until relay() first builds the service. tearDown destroys it only when set, and a test
	 * that destroys it itself resets it to null so it is not destroyed twice.
	 */
	ServiceController<FloatingWindowService> controller;
	FloatingWindowService service;
	ImageView icon;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.destroy();
		}
	}

	@Before
	public void setUp() {
		// -1 is what network() reads back for no active network, so each test starts offline until
		// it broadcasts otherwise.
		AppGlobals.networkType = -1;
		// Screens that other tests left behind set these process-wide flags, which show the icon anywhere.
		AppGlobals.settingActivityRunning = AppGlobals.leftSettings = AppGlobals.navigateClosed = AppGlobals.leftDisc = false;
		PrefsUtil.put(app, "send_record", "send_navigate_update_time", System.currentTimeMillis());
		// Registers a launcher for the HOME intent under the package that top("com.example.home")
		// puts on top, so tests can make the home screen the foreground task.
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.example.home";
		home.activityInfo.name = "Home";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
	}

	/**
	 * Advances the main looper's clock by ms and runs every task due in that window; nothing else
	 * moves time in these tests, so the service's periodic checks only run here.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Replaces the running-task list with one task whose top activity belongs to pkg; the activity
	 * class name is arbitrary.
	 */
	void top(String pkg) {
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.topActivity = new ComponentName(pkg, pkg + ".A");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(t));
	}

	/** Hands the app's last start (or stop) request for the service to the running service. */
	Intent relay() {
		Intent i;
		// Skips other queued service starts until one aimed at FloatingWindowService; if the queue
		// runs out, getNextStartedService gives null and i.getComponent() throws.
		do {
			i = shadowOf(app).getNextStartedService();
		} while (!FloatingWindowService.class.getName().equals(i.getComponent().getClassName()));
		// The first relay builds and creates the service with this intent and caches its icon
		// view; later relays reuse the same instance, as the system does for a running service.
		if (controller == null) {
			controller = Robolectric.buildService(FloatingWindowService.class, i).create();
			service = controller.get();
			icon = FloatingWindowService.getFloatingView(service);
		}
		controller.withIntent(i).startCommand(0, 1);
		return i;
	}

	boolean attached() {
		// The icon counts as shown only while it is among the views added to the service's window
		// manager.
		ShadowWindowManagerImpl wm = Shadow.extract(FloatingWindowService.getWindowManager(service));
		return wm.getViews().contains(icon);
	}

	@Test
	public void iconShowsOnHomeOrThisAppOnlyAndTheHomeKeyBringsItBack() {
		top("com.example.home");
		relay(); // FloatingMenuHelper.init at application start, isshow_deskfloating on by default
		assertTrue(attached());
		idle(5000);
		assertEquals(View.VISIBLE, icon.getVisibility());
		// With a foreign app on top, one second of polling hides the icon (INVISIBLE, yet still
		// attached).
		top("com.example.other");
		idle(1000);
		assertEquals(View.INVISIBLE, icon.getVisibility());
		// The close-system-dialogs broadcast with reason homekey shows the icon at once, without
		// waiting for a poll.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, icon.getVisibility());
		top(app.getPackageName());
		idle(5000);
		assertEquals(View.VISIBLE, icon.getVisibility());
	}

	@Test
	public void switchOffInitAndSettingsStopTheIcon() {
		// With the switch preference off, init starts no service; started services are cleared
		// first so a start from application startup does not count.
		PrefsUtil.put(app, "sys_parameter", "isshow_deskfloating", false);
		shadowOf(app).clearStartedServices();
		unnamed.FloatingMenuHelper.init(app);
		assertNull(shadowOf(app).getNextStartedService());

		PrefsUtil.put(app, "sys_parameter", "isshow_deskfloating", true);
		unnamed.FloatingMenuHelper.init(app);
		relay();
		// The settings switch is on at this point, so one click turns it off, and after a short
		// idle the app asks to stop the service.
		SwitchButton floating = (SwitchButton) Robolectric.buildActivity(SettingActivity.class).setup().get()
				.findViewById(R.id.floating_switch);
		floating.performClick();
		idle(500);
		assertEquals(FloatingWindowService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Destroying the controller removes the icon from the window manager; the field is nulled
		// so tearDown does not destroy it again.
		controller.destroy();
		assertFalse(attached());
		controller = null;
	}

	@Test
	public void screenOffStopsThePollAndScreenOnRestartsIt() {
		top("com.example.home");
		relay();
		idle(5000);
		// Screen off makes the app send a new start with Status 0. Once relayed, a foreign app on
		// top leaves the icon visible, which shows that polling stopped.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, relay().getIntExtra("Status", -1));
		top("com.example.other");
		idle(3000);
		assertEquals(View.VISIBLE, icon.getVisibility());
		// Screen on sends another start; once relayed, polling resumes and hides the icon within a
		// second.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		relay();
		idle(1000);
		assertEquals(View.INVISIBLE, icon.getVisibility());
	}

	@Test
	public void touchOpensTheDiscAndStoresTheSpiritClickOffline() {
		relay();
		// A single ACTION_DOWN with no matching up is enough to launch DiscActivity with taskId
		// floating.
		long t = SystemClock.uptimeMillis();
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(DiscActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("floating", open.getStringExtra("taskId"));
		// Opening the disc with that intent sets vtParam to &vt=5. Because networkType is still -1
		// from setUp, it stores one spirit click in database 1 instead of sending it.
		Robolectric.buildActivity(DiscActivity.class, open).setup();
		assertEquals("&vt=5", AppGlobals.vtParam);
		DatabaseHelper h = DatabaseHelper.getInstance(app);
		assertEquals("1", h.getSpiritCount(h.getDatabase(1)));
	}

	/** The network type recorded on each connectivity broadcast: none, wifi, mobile, wap proxies. */
	@Test
	public void networkTypeIsRecordedFromTheActiveNetwork() {
		assertEquals(1, network(ConnectivityManager.TYPE_WIFI, null));
		assertEquals(2, network(ConnectivityManager.TYPE_MOBILE, "3gnet"));
		assertEquals(3, network(ConnectivityManager.TYPE_MOBILE, "cmwap"));
		assertEquals(4, network(ConnectivityManager.TYPE_MOBILE, "ctwap"));
		assertEquals(-1, network(-1, null));
	}

	/**
	 * Sets the active network (or clears it when type is -1) with apn as its extra info,
	 * broadcasts the change, and runs the looper so the receiver has written
	 * AppGlobals.networkType before it is returned.
	 */
	int network(int type, String apn) {
		NetworkInfo info = null;
		if (type != -1) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
			shadowOf(info).setExtraInfo(apn);
		}
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		return AppGlobals.networkType;
	}

	@Test
	public void discFromTheIconSendsTheSpiritClickOnline() throws Exception {
		// With wifi up and the stub server running, the disc opened from the icon sends the click;
		// success is seen as spirit_statistics_time becoming non-zero, and the server is stopped
		// even on failure.
		StubServer server = startServer();
		try {
			network(ConnectivityManager.TYPE_WIFI, null);
			Robolectric.buildActivity(DiscActivity.class, new Intent(app, DiscActivity.class).putExtra("taskId", "floating")).setup();
			await(() -> (Long) PrefsUtil.get(app, "config", "spirit_statistics_time", 0L) != 0L);
		} finally {
			server.stop();
		}
	}

	@Test
	public void reminderAfterSevenDaysWithoutTheDisc() {
		relay();
		// Half an hour of looper time runs the reminder check once.
		idle(30 * 60 * 1000);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(1)); // the first check only stores the time
		// A stored time of 1 ms after the epoch is far more than seven days old, so the next check
		// posts notification 1 and rewrites the time.
		PrefsUtil.put(app, "disc_7_tishi", "disc_7_tishi", 1L);
		idle(30 * 60 * 1000);
		assertNotNull(shadowOf(nm).getNotification(1));
		assertTrue((Long) PrefsUtil.get(app, "disc_7_tishi", "disc_7_tishi", 0L) > 1L);
	}
}
