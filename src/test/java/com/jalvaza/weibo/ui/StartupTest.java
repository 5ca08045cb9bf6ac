/*
 * Checks what the app's Application does before any test code runs, and what MainActivity does on
 * its first and later launches. Robolectric creates the manifest's Application for each test, so
 * the crash handler, the DeviceInfo values and the started FloatingWindowService are already in
 * place when a test begins. The first launch shows a guide, asks the launcher for a shortcut and
 * schedules two repeating alarms. What it stores makes a second launch in the same test go
 * straight to DiscActivity. Broadcasts and delayed work are delivered only when idle() advances
 * the paused main looper.
 */
package com.jalvaza.weibo.ui;

import static com.jalvaza.weibo.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import com.jalvaza.weibo.R;
import com.jalvaza.weibo.disc.DiscActivity;
import com.jalvaza.weibo.floatingmenu.FloatingWindowService;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import unnamed.AppCrashHandler;
import unnamed.AppGlobals;
import unnamed.DeviceInfo;

/** The application start and the first launch of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Advances main-looper time by ms and runs whatever falls due in it.
	 */
	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Counts every install-shortcut broadcast sent since the test began, not since the last call,
	 * so the later check still expects 1 when the second launch sends none.
	 */
	private long shortcutRequests() {
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
	}

	@Test
	public void appStartInstallsHandlerReadsFactsStartsServiceAndReceiversAct() throws Exception {
		// These values are set while the Application starts, before the test body runs.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AppCrashHandler);
		assertEquals("1001", DeviceInfo.channelId);
		assertEquals(1, DeviceInfo.versionCode);
		assertEquals("1.0", DeviceInfo.version);
		assertTrue(DeviceInfo.screenWidth > 0 && DeviceInfo.screenHeight > 0);
		assertEquals(FloatingWindowService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Waits on AppGlobals.appsLoaded before any of the broadcasts are sent.
		await(() -> AppGlobals.appsLoaded);

		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
		// sendBroadcast only posts the receivers to the main looper; idle(0) runs them at the
		// current time, before the toast and the state are read.
		idle(0);
		assertEquals("SD卡已拔出", ShadowToast.getTextOfLatestToast());
		assertEquals(AppGlobals.stateUnmounted, AppGlobals.sdState);
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		idle(0);
		assertEquals("SD卡可用", ShadowToast.getTextOfLatestToast());
		assertEquals(AppGlobals.stateMounted, AppGlobals.sdState);
	}

	@Test
	public void uncaughtExceptionIsLoggedToastedAndEndsProcess() throws Exception {
		// Calls the installed default handler directly, as a thread dying of this exception would.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom"));
		// ShadowProcess records the kill instead of ending the test JVM, so the checks after it
		// still run.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals("很抱歉,程序出现异常,即将退出", ShadowToast.getTextOfLatestToast());
		assertEquals("boom", ShadowLog.getLogsForTag("AppCrashHandler").get(0).throwable.getMessage());
	}

	@Test
	public void firstLaunchGuidePassShortcutAlarmsThenStraightToDisc() {
		AppGlobals.networkType = -1;
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The guide is checked only after a second of main-looper time, so delayed work posted at
		// launch has run by then.
		idle(1000);
		assertEquals(View.VISIBLE, a.findViewById(R.id.frame).getVisibility());
		assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
		assertNotNull(a.findViewById(R.id.imgPage));
		assertEquals(1L, shortcutRequests());
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// getNextScheduledAlarm removes the alarm it returns, so the two reads see two different
		// alarms: one repeating every 3 600 000 ms (an hour), the other every 172 800 000 ms (48
		// hours).
		assertEquals(3600000L, shadowOf(am).getNextScheduledAlarm().interval);
		assertEquals(48 * 3600000L, shadowOf(am).getNextScheduledAlarm().interval);

		a.findViewById(R.id.pass_btn).performClick();
		// getNextStartedActivity also removes the intent it returns, so later reads see only newer
		// starts.
		Intent disc = shadowOf(a).getNextStartedActivity();
		assertEquals(DiscActivity.class.getName(), disc.getComponent().getClassName());
		assertTrue(disc.getBooleanExtra("isfirstStart", false));
		assertTrue(a.isFinishing());

		// Next launch: no guide, no second shortcut, no new alarms; straight on to the disc.
		MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The second launch reads what the first one stored earlier in the same test; 200 ms of
		// looper time is enough for it to start DiscActivity and finish.
		idle(200);
		assertEquals(DiscActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		assertTrue(b.isFinishing());
		assertEquals(1L, shortcutRequests());
		// peek leaves the list as it is; null means the earlier reads emptied it and the second
		// launch scheduled nothing.
		assertNull(shadowOf(am).peekNextScheduledAlarm());
	}

	@Test
	public void miModelsGetBothGuidePagesWithDotsAndButtonsOnTheSecond() {
		AppGlobals.networkType = -1;
		// Build.MODEL is changed through ShadowBuild before the activity is built; Robolectric
		// resets it between tests.
		ShadowBuild.setModel("MI 2");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(1000);
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.dots1).getVisibility());
		// On the first page the bottom buttons stay GONE; turning to the second page and idling
		// shows them.
		assertEquals(View.GONE, a.findViewById(R.id.layout_bottombtn).getVisibility());
		pager.setCurrentItem(1);
		idle(1000);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_bottombtn).getVisibility());
	}

	@Test
	public void anyKeyClosesTheSplash() {
		AppGlobals.networkType = -1;
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// Only the down event of an ordinary letter key is sent, with no idling, and the splash is
		// already finishing.
		c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertTrue(c.get().isFinishing());
	}
}
