/*
 * Drives the disc activity through touch events on MyDisc. The sector and rotation saved in
 * preferences choose which quarter shows, taps at computed points on the slot ring start
 * activities, and drags or inner-ring taps turn the disc. Memory figures set on the shadow
 * ActivityManager drive the water level and the one-key clean. Private disc fields are read by
 * reflection to check the rotation, sector, animation and cleaning state.
 */
package com.jalvaza.weibo.disc;

import static com.jalvaza.weibo.TestSupport.await;
import static com.jalvaza.weibo.TestSupport.install;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.apps.App_CategoryNavigateActivity;
import com.jalvaza.weibo.model.request.AppClickInfo;
import com.jalvaza.weibo.ui.AboutActivity;
import com.jalvaza.weibo.ui.SettingActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppGlobals;
import unnamed.AppPackageUtils;
import unnamed.DatabaseHelper;
import unnamed.DiscItem;
import unnamed.PrefsUtil;

/** The disc, its slots, the one-key clean and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class DiscTest {
	/**
	 * One mebibyte, used for the memory sizes.
	 */
	static final long MB = 1024 * 1024;
	final Application app = RuntimeEnvironment.getApplication();
	ActivityController<DiscActivity> controller;
	DiscActivity activity;
	MyDisc disc;
	float cx, cy, ring;

	@Before
	public void setUp() {
		AppGlobals.networkType = -1;
		AppGlobals.vtParam = "&vt=2";
		AppPackageUtils.installedHashes.clear();
		// no update check on open: it ran today
		PrefsUtil.put(app, "send_record", "send_navigate_update_time", System.currentTimeMillis());
		// Total memory stays at 2000 MB and the level follows the used share: 1000 MB free gives
		// 50, and 1300 MB free later gives 35.
		memory(1000 * MB);
	}

	void memory(long avail) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.availMem = avail;
		mi.totalMem = 2000 * MB;
		am().setMemoryInfo(mi);
	}

	ShadowActivityManager am() {
		return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
	}

	void recent(ComponentName... apps) {
		// Each recent task is just a MAIN intent aimed at one component; these tasks fill the
		// recent-apps quarter.
		ActivityManager.RecentTaskInfo[] tasks = new ActivityManager.RecentTaskInfo[apps.length];
		for (int i = 0; i < apps.length; i++) {
			tasks[i] = new ActivityManager.RecentTaskInfo();
			tasks[i].baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(apps[i]);
		}
		am().setRecentTasks(Arrays.asList(tasks));
	}

	/** Opens the disc at the saved "sector,rotation". */
	void open(String site) {
		// The site is written before the activity is built, so the disc starts at it.
		PrefsUtil.put(app, "disc_save_site", "disc_save_site", site);
		controller = Robolectric.buildActivity(DiscActivity.class).setup();
		activity = controller.get();
		disc = (MyDisc) activity.findViewById(R.id.disc);
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		// The centre of the screen, where the tests expect the disc to sit.
		cx = dm.widthPixels / 2;
		cy = dm.heightPixels / 2;
		// Radius of the slot ring: half of 360 dp converted to pixels, times 39/60. For example,
		// 180 px × 39/60 = 117 px.
		ring = (float) (MyDisc.dp2px(app, 360) / 2 * 39.0 / 60);
		// Drops the intents started while opening, so getNextStartedActivity returns only what a
		// tap starts.
		shadowOf(activity).clearNextStartedActivities();
	}

	void tap(float x, float y) {
		// A down and an up at the same point and time make a tap with no movement.
		long t = SystemClock.uptimeMillis();
		disc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		disc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A tap on slot k (0..7) of the shown sector, laid out from the top, 45 degrees apart. */
	Intent tapSlot(int k) {
		// Slot 0 sits at 270 degrees, straight above the centre because screen y grows downward;
		// slot 2 is at 360 degrees, to the right.
		double a = Math.toRadians(270 + 45 * k);
		tap((float) (cx + ring * Math.cos(a)), (float) (cy + ring * Math.sin(a)) - 7);
		return shadowOf(activity).getNextStartedActivity();
	}

	<T> T field(String name) {
		// Reads a private field of the disc by reflection.
		return ReflectionHelpers.getField(disc, name);
	}

	@Test
	public void discBuildsFourSectorsAndComesBackWhereItWasLeft() {
		recent(install("com.example.chat", 0, "聊天"));
		open("16,180");
		// allSlots holds four sectors of eight slots. Indices 0, 8, 16 and 24 start the quarters
		// shown at rotations 0, 90, 180 and 270, matching the saved sites the tests use.
		DiscItem[] slots = field("allSlots");
		assertEquals("游戏", slots[0].title);
		assertEquals("网址大全", slots[7].title);
		// The only recent app fills slot 8, and the next recent slot stays untitled.
		assertEquals("聊天", slots[8].title);
		assertNull(slots[9].title);
		assertEquals("游戏大厅", slots[16].title);
		assertEquals("100", slots[24].tag);
		assertNotNull(slots[24].icon);
		// the saved quarter is the one shown: its first slot is the game hall
		assertEquals("com.jalvaza.lewan", tapSlot(0).getStringExtra("packageName"));
		controller.pause().stop().destroy();
		// Tearing the activity down saves the site it showed.
		assertEquals("16,180", PrefsUtil.get(app, "disc_save_site", "disc_save_site", ""));
	}

	@Test
	public void dragAndRingTapTurnTheDiscToAQuarter() throws Exception {
		recent(install("com.example.chat", 0, "聊天"));
		open("0,0");
		long t = SystemClock.uptimeMillis();
		// Presses at the top of the ring and moves along it from -80 to -20 degrees in 10-degree
		// steps, which is a clockwise drag on screen.
		disc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy - ring, 0));
		for (int deg = -80; deg <= -20; deg += 10) {
			double a = Math.toRadians(deg);
			disc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE,
					(float) (cx + ring * Math.cos(a)), (float) (cy + ring * Math.sin(a)), 0));
		}
		// The release point lies about 20 degrees above the rightmost point of the ring, at the
		// end of the drag.
		disc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx + ring * 0.94f, cy - ring * 0.34f, 0));
		await(() -> !(Boolean) field("animating"));
		// After the snap animation the disc rests one quarter on: rotation 90, sector 8.
		assertEquals(90, (int) field("rotation"));
		assertEquals(8, (int) field("sectorIndex"));
		// the recent-apps quarter holds one app and seven empty slots
		disc.draw(new Canvas(Bitmap.createBitmap(disc.getWidth() + 1, disc.getHeight() + 1, Bitmap.Config.ARGB_8888)));

		// a tap on the inner ring below the centre snaps to the quarter at 180
		tap(cx + 1, cy + MyDisc.dp2px(app, 50));
		await(() -> !(Boolean) field("animating"));
		assertEquals(180, (int) field("rotation"));
		assertEquals(16, (int) field("sectorIndex"));
	}

	@Test
	public void eachSlotDoesItsJobAndTheClickIsCounted() {
		ComponentName launcher = install("com.jalvaza.launcher2", 0, "3D");
		ComponentName chat = install("com.example.chat", 0, "聊天");
		recent(chat);
		open("8,90");
		// Slot 0 of the recent-apps quarter launches the recent app and closes the disc.
		assertEquals(chat, tapSlot(0).getComponent());
		assertTrue(activity.isFinishing());
		open("0,0");
		Intent web = tapSlot(1);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString().startsWith("http://nav.example/store?from=client"));
		// The game slot opens the download prompt for its package and leaves the disc open.
		Intent game = tapSlot(0);
		assertEquals(URLDownloadingActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("com.jalvaza.lewan", game.getStringExtra("packageName"));
		assertFalse(activity.isFinishing());
		// counted offline: two clicks without a package
		assertEquals("2", ((AppClickInfo) DatabaseHelper.getInstance(app).queryAppClicks(
				DatabaseHelper.getInstance(app).getDatabase(1), "&vt=2").get(0)).num);

		open("16,180");
		assertEquals(launcher, tapSlot(1).getComponent());
		// Slot 1 launches the installed launcher package and slot 2 starts the still-image camera
		// action; after that the disc closes.
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, tapSlot(2).getAction());
		assertTrue(activity.isFinishing());

		open("24,270");
		Intent folder = tapSlot(0);
		assertEquals(App_CategoryNavigateActivity.class.getName(), folder.getComponent().getClassName());
		// Slot 0 of the last quarter opens category 100.
		assertEquals(100, folder.getIntExtra("classId", 0));
	}

	@Test
	public void emptySlotAndATapOutsideDismiss() {
		open("8,90");
		// Slot 3 of the recent quarter is empty: nothing starts, yet the disc still closes.
		assertNull(tapSlot(3));
		assertTrue(activity.isFinishing());
		open("8,90");
		// A point in the screen corner lies outside the disc.
		tap(1, 1);
		assertTrue(activity.isFinishing());
		open("8,90");
		activity.onItemSelected(null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void oneKeyCleanKillsOtherPackagesAndToastsTheFreedMemory() throws Exception {
		// One process belongs to another package and one to this app; only the other package may
		// be killed.
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
		other.pkgList = new String[] { "com.example.other" };
		ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo();
		self.pkgList = new String[] { app.getPackageName() };
		am().setProcesses(Arrays.asList(other, self));
		open("0,0");
		assertEquals(50, (int) field("waterLevel"));
		// Free memory rises to 1300 MB before the tap, so the clean reports 1300 − 1000 = 300 MB
		// freed and the level drops to 35.
		memory(1300 * MB);
		tap(cx, cy);
		// input is blocked while cleaning
		assertNull(tapSlot(1));
		await(() -> !(Boolean) field("cleaning"));
		// The killed background package is the other one.
		assertEquals("com.example.other", am().getBackgroundPackage());
		assertEquals("成功释放了300M内存\n当前可用内存为1300M", ShadowToast.getTextOfLatestToast());
		assertEquals(35, (int) field("waterLevel"));
		assertNotNull(tapSlot(1));
	}

	@Test
	public void cleanWithNothingFreedSaysBestState() throws Exception {
		open("0,0");
		tap(cx, cy);
		await(() -> !(Boolean) field("cleaning"));
		// Free memory stays at 1000 MB, so nothing is freed and the level stays at 50.
		assertEquals("已清理至最佳状态", ShadowToast.getTextOfLatestToast());
		assertEquals(50, (int) field("waterLevel"));
	}

	@Test
	public void optionsMenu() {
		open("0,0");
		shadowOf(activity).clickMenuItem(R.id.menu_setting);
		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.menu_about);
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// With storage mounted, the refresh goes on to check the network, which is offline here.
		AppGlobals.sdState = AppGlobals.stateMounted;
		shadowOf(activity).clickMenuItem(R.id.menu_refreshversion);
		assertEquals("当前无网络请检查", ShadowToast.getTextOfLatestToast());
		shadowOf(activity).clickMenuItem(R.id.menu_exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tipPanelOnMiPhonesOpensSettingsAndCanBeTurnedOff() {
		// This model and incremental make the tip panel show on open.
		ShadowBuild.setModel("MI 2S");
		ShadowBuild.setVersionIncremental("JLB22.0");
		open("0,0");
		View panel = activity.findViewById(R.id.relativeLayout1);
		assertEquals(View.VISIBLE, panel.getVisibility());
		activity.findViewById(R.id.disc_shezhi).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The box turns the tip off: the panel hides and the preference is stored as false.
		activity.findViewById(R.id.disc_box).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("false", PrefsUtil.get(app, "disc_tishi", "disc_tishi", "true"));
	}
}
