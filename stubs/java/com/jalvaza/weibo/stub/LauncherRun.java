package com.jalvaza.weibo.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.jalvaza.weibo.ui.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command under Robolectric, the host of this Android app: starts the stand-in server,
 * lets the manifest's Application start, opens the launcher activity, runs the main looper, prints
 * the screen's texts and writes a PNG. Then it follows the steps in launch.args, separated by
 * blanks, printing and snapping after each: open:CLASS[,key=value...] opens an activity with
 * extras, tap:TEXT or tap:@id taps a view, key:CODE presses a key, back presses back, wait:MS lets
 * that much time pass. An activity that a step starts becomes the current screen. Not a *Test:
 * surefire skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherRun {
	private Activity current;
	private int shots;

	@Test
	public void launch() throws Exception {
		StubServer server = null;
		try {
			server = StubServer.start(80);
		} catch (Exception e) {
			System.out.println("stub server not started: " + e);
		}
		try {
			show(Robolectric.buildActivity(MainActivity.class).setup().visible().get(), "start");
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

	private void step(String step) throws Exception {
		String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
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
		if (step.startsWith("tap:")) {
			View v = find(current.getWindow().getDecorView(), arg);
			if (v == null) {
				System.out.println("STEP " + step + ": no such view");
			} else {
				v.performClick();
			}
		} else if (step.equals("back")) {
			current.onBackPressed();
		} else if (step.startsWith("key:")) {
			int code = Integer.parseInt(arg);
			current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		} else if (step.startsWith("wait:")) {
			long end = System.currentTimeMillis() + Long.parseLong(arg);
			while (System.currentTimeMillis() < end) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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
			show(current, step);
		}
	}

	private void open(Intent intent, String step) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		show(Robolectric.buildActivity(c, intent).setup().visible().get(), step);
	}

	private void show(Activity a, String step) throws Exception {
		current = a;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("SCREEN after " + step + ": " + a.getClass().getName()
				+ (a.isFinishing() ? " (finishing)" : ""));
		dump(a.getWindow().getDecorView());
		View decor = a.getWindow().getDecorView();
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		if (decor.getWidth() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, w, h);
		}
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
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

	private static View find(View v, String key) {
		if (v.isShown()) {
			if (key.startsWith("@") ? v.getId() > 0 && key.substring(1).equals(name(v))
					: v instanceof TextView && key.equals(((TextView) v).getText().toString())) {
				return v;
			}
			if (v instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) v;
				for (int i = 0; i < g.getChildCount(); i++) {
					View f = find(g.getChildAt(i), key);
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
