package com.jalvaza.weibo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.jalvaza.weibo.R;
import com.jalvaza.weibo.disc.SwitchButton;
import com.jalvaza.weibo.floatingmenu.FloatingWindowService;
import com.jalvaza.weibo.stub.StubServer;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.AppGlobals;
import unnamed.DeviceInfo;
import unnamed.FloatingUseDialog;
import unnamed.PrefsUtil;

/** Issue 7, jobs 3 and 4: the settings screen and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void waitForToast(String text) throws InterruptedException {
		for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			idle(10);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static Object pref(String key) {
		return PrefsUtil.get(RuntimeEnvironment.getApplication(), "sys_parameter", key, true);
	}

	@Test
	public void switchesShowStoredStateAndStoreTheInverseWhenToggled() {
		PrefsUtil.put(app, "sys_parameter", "isshow_deskfloating", false);
		SettingActivity a = open();
		SwitchButton floating = (SwitchButton) a.findViewById(R.id.floating_switch);
		SwitchButton wifi = (SwitchButton) a.findViewById(R.id.wifi_download_switch);
		assertTrue(floating.isChecked());
		assertFalse(wifi.isChecked());

		wifi.performClick();
		assertFalse(wifi.isChecked()); // the thumb moves first; the state follows when it arrives
		idle(500);
		assertTrue(wifi.isChecked());
		assertEquals(false, pref("isonly_wifidown"));

		shadowOf(app).clearStartedServices();
		floating.performClick();
		idle(500);
		assertFalse(floating.isChecked());
		assertEquals(true, pref("isshow_deskfloating"));
		assertEquals("已开启", ShadowToast.getTextOfLatestToast());
		assertEquals(FloatingWindowService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void switchFollowsADragPastHalfAndSnapsBackFromLess() {
		SwitchButton wifi = (SwitchButton) open().findViewById(R.id.wifi_download_switch);
		idle(100);
		float range = wifi.getWidth() - wifi.getHeight();
		drag(wifi, range * 0.9f, range * 0.3f); // out past half, back to under half
		assertFalse(wifi.isChecked());
		drag(wifi, range * 0.9f);
		assertTrue(wifi.isChecked());
		assertEquals(false, pref("isonly_wifidown"));
	}

	private static void drag(View v, float... xs) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5, 0));
		for (float x : xs)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xs[xs.length - 1], 5, 0));
		idle(500);
	}

	@Test
	public void reclassifyOfflineRunsLocallyWithProgressDialog() throws Exception {
		AppGlobals.stateNone = -1;
		SettingActivity a = open();
		a.findViewById(R.id.recover_auto_classified).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("智能分类", shadowOf(dialog).getTitle());
		waitForToast("智能整理完成，欢迎使用~");
		assertFalse(dialog.isShowing());
		assertEquals(false, pref("isShowAutoClassified"));
	}

	@Test
	public void reclassifyOnlineAndCheckUpdateAskTheServer() throws Exception {
		StubServer server = StubServer.start(80);
		try {
			AppGlobals.stateNone = 1;
			AppGlobals.sdState = AppGlobals.stateMounted;
			AppGlobals.updateCheckState = 0;
			SettingActivity a = open();
			a.findViewById(R.id.recover_auto_classified).performClick();
			assertEquals("分类中,马上就好...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			waitForToast("智能整理完成，欢迎使用~");
			assertEquals(1, server.uploads("categorypackage").size());

			a.findViewById(R.id.check_newversion).performClick();
			assertEquals("正在检测新版本", ShadowToast.getTextOfLatestToast());
			for (int i = 0; i < 200 && PrefsUtil.get(a, "sys_parameter", "navigate_new_version", 0).equals(0); i++) {
				Thread.sleep(50);
				idle(10);
			}
			assertEquals(1, PrefsUtil.get(a, "sys_parameter", "navigate_new_version", 0));
			Dialog update = ShadowDialog.getLatestDialog();
			assertTrue(update.isShowing());
			assertEquals("马上升级", ((TextView) update.findViewById(R.id.download_confirm)).getText().toString());
		} finally {
			server.stop();
		}
	}

	@Test
	public void checkUpdateOfflineSaysSo() {
		AppGlobals.stateNone = -1;
		AppGlobals.sdState = AppGlobals.stateMounted;
		open().findViewById(R.id.check_newversion).performClick();
		assertEquals("当前无网络请检查", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackAboutAndBackLeaveTheScreen() {
		SettingActivity a = open();
		a.findViewById(R.id.feedback).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().startsWith(AppGlobals.feedbackUrl + "&imei="));
		a.findViewById(R.id.about).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.setting_back_btn).performClick();
		assertTrue(a.isFinishing());
		SettingActivity b = open();
		b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(b.isFinishing());
	}

	@Test
	public void miHelpRowShowsOnlyOnMiModelsAndOpensItsDialog() {
		assertEquals(View.GONE, open().findViewById(R.id.foating_use_RL).getVisibility());
		String model = DeviceInfo.model;
		DeviceInfo.model = "MI 3";
		try {
			SettingActivity a = open();
			assertEquals(View.VISIBLE, a.findViewById(R.id.foating_use_RL).getVisibility());
			a.findViewById(R.id.floating_use_TV).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d instanceof FloatingUseDialog && d.isShowing());
			d.findViewById(R.id.floating_use_ok).performClick();
			assertFalse(d.isShowing());
		} finally {
			DeviceInfo.model = model;
		}
	}

	@Test
	public void aboutShowsAndItsBackButtonAndBackKeyClose() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		a.findViewById(R.id.about_back_btn).performClick();
		assertTrue(a.isFinishing());
		AboutActivity b = Robolectric.buildActivity(AboutActivity.class).setup().get();
		b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(b.isFinishing());
	}
}
