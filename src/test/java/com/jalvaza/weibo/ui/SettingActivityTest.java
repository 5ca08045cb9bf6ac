/*
 * Drives the settings and about screens through their full lifecycle under Robolectric and checks
 * what each tap leaves behind: switch states, stored preferences, toasts, started services and
 * activities, shown dialogs and finishing. The screen reads stored preferences from the
 * "sys_parameter" file, so a value must be put before open() for the screen to see it. Timed work,
 * such as the switch thumb's movement, runs only when idle() advances the paused main looper, so
 * each check after a tap waits first.
 */
package com.jalvaza.weibo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import com.jalvaza.weibo.R;
import com.jalvaza.weibo.disc.SwitchButton;
import com.jalvaza.weibo.floatingmenu.FloatingWindowService;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.AppGlobals;
import unnamed.DeviceInfo;
import unnamed.FloatingUseDialog;
import unnamed.PrefsUtil;

/** The settings screen and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Each call builds a new activity and takes it through setup(), so it is started, resumed and
	 * visible before any view is looked up.
	 */
	private SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * Moves the main looper's clock forward by ms and runs every task that falls due in that span;
	 * nothing posted with a delay runs without it.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Reads with a default of true, so a false result can only come from a value the screen wrote.
	 */
	private static Object pref(String key) {
		return PrefsUtil.get(RuntimeEnvironment.getApplication(), "sys_parameter", key, true);
	}

	@Test
	public void switchesShowStoredStateAndStoreTheInverseWhenToggled() {
		PrefsUtil.put(app, "sys_parameter", "isshow_deskfloating", false);
		SettingActivity a = open();
		SwitchButton floating = (SwitchButton) a.findViewById(R.id.floating_switch);
		SwitchButton wifi = (SwitchButton) a.findViewById(R.id.wifi_download_switch);
		// False was stored, yet the floating switch is checked: it shows the inverse of the stored
		// flag.
		assertTrue(floating.isChecked());
		assertFalse(wifi.isChecked());
		Canvas c = new Canvas();
		floating.draw(c); // checked is off: the thumb at the left
		// With the thumb at the left, its center sits one radius in, at half the switch's height:
		// a switch 60 pixels high draws it at x = 30.
		assertEquals(floating.getHeight() / 2f, shadowOf(c).getDrawnCircle(0).centerX, 0);

		wifi.performClick();
		assertFalse(wifi.isChecked()); // the thumb moves first; the state follows when it arrives
		// 500 ms of looper time is enough for the thumb to arrive; isChecked turns true only then.
		idle(500);
		assertTrue(wifi.isChecked());
		// Checked became true while the stored flag became false, the same inverse as on opening.
		assertEquals(false, pref("isonly_wifidown"));

		// The app's start already started FloatingWindowService, so the list is emptied here, and
		// the next started service can only come from this click.
		shadowOf(app).clearStartedServices();
		floating.performClick();
		idle(500);
		assertFalse(floating.isChecked());
		// Turning the floating switch off stores true, shows the toast checked below and starts
		// the floating service.
		assertEquals(true, pref("isshow_deskfloating"));
		assertEquals("已开启", ShadowToast.getTextOfLatestToast());
		assertEquals(FloatingWindowService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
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
		// Only a down event is sent, so the screen must finish on it without waiting for an up
		// event.
		b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(b.isFinishing());
	}

	@Test
	public void miHelpRowShowsOnlyOnMiModelsAndOpensItsDialog() {
		// Under the default model, the help row is GONE.
		assertEquals(View.GONE, open().findViewById(R.id.foating_use_RL).getVisibility());
		String model = DeviceInfo.model;
		// DeviceInfo.model is static and is set before the screen is built; finally puts the old
		// value back so later tests in the same run don't see "MI 3".
		DeviceInfo.model = "MI 3";
		try {
			SettingActivity a = open();
			assertEquals(View.VISIBLE, a.findViewById(R.id.foating_use_RL).getVisibility());
			a.findViewById(R.id.floating_use_TV).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d instanceof FloatingUseDialog && d.isShowing());
			// The ok button inside the dialog is what dismisses it.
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
		// As on the settings screen, a back key down event alone closes the about screen.
		b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(b.isFinishing());
	}
}
