/*
 * START COMMAND, the host's part, not part of the app: runs the app under Robolectric the way a
 * phone would (see LauncherRun) for a person to try it; Launch.java is its entry point.
 */
package com.jalvaza.weibo.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import com.jalvaza.weibo.ui.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command under Robolectric, the host of this Android app: starts the stand-in server,
 * gives the app what a phone would (see device), lets the manifest's Application start, opens the
 * launcher activity, runs the main looper and the services the app starts, prints the screen's
 * texts (and those of a dialog, toast or notification it shows, and the floating icon when it is
 * visible) and writes a PNG of each. Then it follows the steps in launch.args, separated by
 * blanks, printing and snapping after each: open:CLASS[,key=value...] opens an activity with
 * extras, tap:TEXT (a text or content description) or tap:@id taps a view (in a showing dialog
 * first; a row of a list without a click of its own is clicked as the list's item; an item of
 * an open options menu by its title), touch:X,Y touches the screen at that point (down, then up),
 * key:CODE presses a key (MENU, when the screen leaves it to its window, opens the screen's options
 * menu), back presses back, home presses the HOME key (the screen is left for the home screen),
 * offline / online drop or bring back Wi-Fi, wait:MS lets that much time pass,
 * js:OBJECT.METHOD,ARG,... calls a method of the object that the screen's WebView registered for
 * its page's script. An activity that a step starts goes over the current screen; when the current
 * one finishes, the one below comes back. Not a *Test: surefire skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LauncherRun.PhoneActivityManager.class)
public class LauncherRun {
	private static final String HOME = "com.android.launcher3";
	private static final long MB = 1024 * 1024;
	/** The phone's memory; killing the running background app frees 300M of it. */
	private static final ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
	/** The running background app, until it is killed. */
	private static String background;
	private ActivityController<?> screen;
	/** The screens, the current one first, each over the next. */
	private final Deque<ActivityController<?>> screens = new ArrayDeque<>();
	/** The options menu, while it is open. */
	private Menu menu;
	private Activity current;
	private boolean home;
	private int shots;
	private String lastToast;
	private final Set<String> notified = new HashSet<>();
	private final Map<String, ServiceController<?>> services = new HashMap<>();
	private int startId;

	@Test
	public void launch() throws Exception {
		StubServer server = null;
		try {
			server = StubServer.start(80);
		} catch (Exception e) {
			System.out.println("stub server not started: " + e);
		}
		try {
			device();
			open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), "start");
			String steps = System.getProperty("launch.args", "").trim();
			for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
				step(step);
			}
		} finally {
			if (server != null) {
				server.stop();
			}
		}
	}

	/**
	 * What a phone gives the app that Robolectric doesn't: the date and time, alarms that go off, a
	 * mounted SD card, a Wi-Fi connection, a few installed apps (each announced by the system's
	 * broadcast) and a home screen, two of the apps recently used, the memory and one running
	 * background app.
	 */
	private void device() {
		Application app = RuntimeEnvironment.getApplication();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ShadowAlarmManager.setAutoSchedule(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		network(true);
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		String[][] apps = {{"com.tencent.mm", "微信", "#2bad3c"}, {"com.qiyi.video", "爱奇艺", "#00be06"},
				{"com.UCMobile", "UC浏览器", "#f07a1a"}, {"com.example.notes", "记事本", "#3c78d8"}};
		for (String[] a : apps) {
			Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
			icon.eraseColor(Color.parseColor(a[2]));
			pm.setApplicationIcon(a[0], new BitmapDrawable(app.getResources(), icon));
			// The same icon where the app loads it from the launcher activity (ResolveInfo.loadIcon).
			pm.setUnbadgedApplicationIcon(a[0], new BitmapDrawable(app.getResources(), icon));
			PackageInfo p = new PackageInfo();
			p.packageName = a[0];
			p.versionCode = 1;
			p.applicationInfo = new ApplicationInfo();
			p.applicationInfo.packageName = a[0];
			p.applicationInfo.nonLocalizedLabel = a[1];
			pm.installPackage(p);
			ComponentName main = new ComponentName(a[0], a[0] + ".Main");
			pm.addActivityIfNotPresent(main);
			IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
			f.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(main, f);
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + a[0])));
		}
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = HOME;
		home.activityInfo.name = HOME + ".Launcher";
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		ActivityManager.RecentTaskInfo[] recent = new ActivityManager.RecentTaskInfo[2];
		for (int i = 0; i < recent.length; i++) {
			recent[i] = new ActivityManager.RecentTaskInfo();
			recent[i].baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(
					new ComponentName(apps[i][0], apps[i][0] + ".Main"));
		}
		am.setRecentTasks(Arrays.asList(recent));
		memory.totalMem = 2048 * MB;
		memory.availMem = 700 * MB;
		am.setMemoryInfo(memory);
		background = apps[1][0];
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = background;
		process.pkgList = new String[] {background};
		am.setProcesses(Arrays.asList(process));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A phone's ActivityManager: killing the running background app frees its memory. */
	@Implements(ActivityManager.class)
	public static class PhoneActivityManager extends ShadowActivityManager {
		@Implementation
		@Override
		protected void killBackgroundProcesses(String packageName) {
			super.killBackgroundProcesses(packageName);
			// Only the package that device() made the running background app frees memory, always
			// a fixed 300M; Robolectric's own ShadowActivityManager only records the package name,
			// and a phone would free whatever that process held.
			if (packageName.equals(background)) {
				background = null;
				memory.availMem += 300 * MB;
			}
		}
	}

	/** The task on top, as ActivityManager.getRunningTasks reports it. */
	private static void top(ComponentName activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = task.topActivity = activity;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Arrays.asList(task));
	}

	private static void network(boolean wifi) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED) : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private void step(String step) throws Exception {
		String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
		// The options menu closes with the next step; a tap on one of its titles chooses that item.
		Menu open = menu;
		// Any next step closes the menu here, whatever it is; on a phone it stays open until an
		// item is chosen or it is dismissed.
		menu = null;
		if (step.startsWith("open:")) {
			String[] parts = arg.split(",");
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(parts[0]));
			for (int i = 1; i < parts.length; i++) {
				String[] kv = parts[i].split("=", 2);
				if (kv[1].matches("-?\\d+")) {
					intent.putExtra(kv[0], Integer.parseInt(kv[1]));
				} else if (kv[1].equals("true") || kv[1].equals("false")) {
					intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
				} else {
					intent.putExtra(kv[0], kv[1]);
				}
			}
			open(intent, step);
			return;
		}
		MenuItem item = null;
		for (int i = 0; open != null && i < open.size(); i++) {
			if (step.equals("tap:" + open.getItem(i).getTitle())) {
				item = open.getItem(i);
			}
		}
		if (item != null) {
			current.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		} else if (step.startsWith("tap:")) {
			Predicate<View> key = v -> arg.startsWith("@") ? v.getId() > 0 && arg.substring(1).equals(name(v))
					: arg.equals(String.valueOf(v.getContentDescription()))
							|| v instanceof TextView && arg.equals(((TextView) v).getText().toString());
			Dialog d = ShadowDialog.getLatestDialog();
			View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), key) : null;
			v = v != null ? v : find(current.getWindow().getDecorView(), key);
			if (v == null) {
				System.out.println("STEP " + step + ": no such view");
			} else {
				// A label inside a clickable row or button taps that row, as a finger would; a row
				// of a list without a click of its own is the list's item click.
				while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
					v = (View) v.getParent();
				}
				if (!v.isClickable() && v.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) v.getParent();
					int position = list.getPositionForView(v);
					list.performItemClick(v, position, list.getItemIdAtPosition(position));
				} else {
					v.performClick();
				}
			}
		} else if (step.startsWith("touch:")) {
			String[] xy = arg.split(",");
			long now = SystemClock.uptimeMillis();
			// Down and up share one time and point, so every touch is an instant tap; a hold, a
			// long press or a swipe can't be sent this way.
			for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
				current.dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(xy[0]),
						Float.parseFloat(xy[1]), 0));
			}
		} else if (step.startsWith("js:")) {
			// As the page's script would: js:OBJECT.METHOD,ARG,... with string arguments.
			String[] args = arg.split(",", -1);
			String[] call = args[0].split("\\.", 2);
			WebView web = (WebView) find(current.getWindow().getDecorView(), v -> v instanceof WebView);
			Object bridge = web == null ? null : ((ShadowWebView) Shadow.extract(web)).getJavascriptInterface(call[0]);
			Method method = null;
			for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
				if (m.getName().equals(call[1]) && m.getParameterCount() == args.length - 1) {
					method = m;
				}
			}
			if (method == null) {
				System.out.println("STEP " + step + ": no such method");
			} else {
				method.setAccessible(true);
				System.out.println("JS " + args[0] + ": " + method.invoke(bridge, (Object[]) Arrays.copyOfRange(args, 1, args.length)));
			}
		} else if (step.equals("back")) {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) {
				// The back handler is called directly, so onKeyDown and onKeyUp for BACK never
				// run; on a phone the key passes through them before onBackPressed.
				d.onBackPressed();
			} else {
				current.onBackPressed();
			}
		} else if (step.equals("home")) {
			// The HOME key: the system closes dialogs (reason homekey), the screen is left for the
			// home screen, which comes to the top.
			RuntimeEnvironment.getApplication().sendBroadcast(
					new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
			screen.userLeaving().pause().stop();
			top(new ComponentName(HOME, HOME + ".Launcher"));
			home = true;
		} else if (step.equals("offline") || step.equals("online")) {
			network(step.equals("online"));
		} else if (step.startsWith("key:")) {
			int code = Integer.parseInt(arg);
			boolean used = current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			// MENU that the screen leaves to its window opens the options menu the screen builds.
			if (code == KeyEvent.KEYCODE_MENU && !used) {
				Menu m = new RoboMenu(current);
				if (current.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m)
						&& current.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, m)) {
					menu = m;
				}
			}
		} else if (step.startsWith("wait:")) {
			long end = System.currentTimeMillis() + Long.parseLong(arg);
			while (System.currentTimeMillis() < end) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				services();
			}
		}
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null && current != null) {
			next = shadowOf(current).getNextStartedActivity();
		}
		if (next != null && next.getComponent() != null
				&& next.getComponent().getPackageName().equals(current.getPackageName())) {
			open(next, step);
		} else {
			if (next != null) {
				System.out.println("STARTED " + next);
			}
			show(screen, step);
		}
	}

	private void open(Intent intent, String step) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// The new screen goes over the current one, which is stopped; one that finished is not kept.
		if (screen != null && current.isFinishing()) {
			screens.remove(screen);
			screen.close();
		} else if (screen != null && !home) {
			screen.pause().stop();
		}
		home = false;
		screens.push(Robolectric.buildActivity(c, intent).setup().visible());
		show(screens.peek(), step);
	}

	/**
	 * Runs the services the app started, as Android does: each is created once and then started
	 * with every intent sent to it; one the app stops is destroyed.
	 */
	private void services() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null;) {
			ServiceController<?> s = services.remove(i.getComponent().getClassName());
			if (s != null) {
				s.destroy();
			}
		}
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (i.getComponent() == null || !i.getComponent().getPackageName().equals(app.getPackageName())) {
				continue;
			}
			ServiceController<?> s = services.get(i.getComponent().getClassName());
			if (s == null) {
				@SuppressWarnings("unchecked")
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
				s = Robolectric.buildService(c, i).create();
				services.put(c.getName(), s);
			}
			// Every start passes flags 0; Android passes START_FLAG_REDELIVERY or START_FLAG_RETRY
			// when it redelivers or retries an intent, which never happens here.
			s.withIntent(i).startCommand(0, ++startId);
		}
	}

	private void show(ActivityController<?> controller, String step) throws Exception {
		screen = controller;
		Activity a = controller.get();
		current = a;
		if (!home) {
			top(a.getComponentName());
		}
		services();
		// An activity gets a second to settle; the home screen is printed as the HOME key shows it.
		shadowOf(Looper.getMainLooper()).idleFor(step.equals("home") ? Duration.ZERO : Duration.ofSeconds(1));
		services();
		// A screen that finished is destroyed and the one below comes back; with none, the home screen.
		if (!home && a.isFinishing()) {
			screens.remove(controller);
			controller.close();
			if (!screens.isEmpty()) {
				show(screens.peek().restart().resume(), step);
				return;
			}
			top(new ComponentName(HOME, HOME + ".Launcher"));
			home = true;
		}
		if (home) {
			System.out.println("SCREEN after " + step + ": the home screen");
		} else {
			System.out.println("SCREEN after " + step + ": " + a.getClass().getName());
			dump(a.getWindow().getDecorView());
			snap(a.getWindow().getDecorView());
		}
		for (int i = 0; menu != null && i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				System.out.println("MENU: " + menu.getItem(i).getTitle());
			}
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (!home && d != null && d.isShowing()) {
			System.out.println("DIALOG:");
			dump(d.getWindow().getDecorView());
			snap(d.getWindow().getDecorView());
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("TOAST: " + toast);
		}
		lastToast = toast;
		for (Notification n : shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
			String text = title + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
			if (title != null && notified.add(text)) {
				System.out.println("NOTIFICATION: " + text);
			}
		}
		// A window the app put over other apps (type at or above FIRST_SYSTEM_WINDOW): the floating icon.
		ShadowWindowManagerImpl wm = Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE));
		for (View w : wm.getViews()) {
			if (((WindowManager.LayoutParams) w.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW
					&& w.getVisibility() == View.VISIBLE) {
				System.out.println("FLOATING ICON: visible");
				snap(w);
			}
		}
	}

	private void snap(View decor) throws Exception {
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		if (decor.getWidth() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, w, h);
		}
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A phone draws at the current time and has drawn frames all along: one frame first lets a
		// view animation catch up, then the picture.
		Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
		if (attachInfo != null)
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
		decor.draw(new Canvas(bm));
		bm.eraseColor(0);
		decor.draw(new Canvas(bm));
		String png = System.getProperty("launch.png", "target/launch.png");
		File out = new File(shots++ == 0 ? png : png.replace(".png", "-" + shots + ".png"));
		out.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("SCREENSHOT " + out.getAbsolutePath());
	}

	private static void dump(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println("TEXT: " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i));
			}
		}
	}

	/** The first shown view, depth first, that matches. */
	private static View find(View v, Predicate<View> match) {
		if (v.isShown()) {
			if (match.test(v)) {
				return v;
			}
			if (v instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) v;
				for (int i = 0; i < g.getChildCount(); i++) {
					View f = find(g.getChildAt(i), match);
					if (f != null) {
						return f;
					}
				}
			}
		}
		return null;
	}

	private static String name(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}
}
