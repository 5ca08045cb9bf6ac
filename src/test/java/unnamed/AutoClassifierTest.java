/*
 * Installs two packages, one of them already filed in the database under class "5", sets the
 * network type to -1 and taps the settings row that starts the automatic sort. The test then waits
 * for the closing toast and checks four things. The progress dialog reached 100% and closed. The
 * prompt flag was stored as false. Only the unfiled package landed in class 12, while the filed
 * one stayed in class 5.
 */
package unnamed;

import static com.jalvaza.weibo.TestSupport.await;
import static com.jalvaza.weibo.TestSupport.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;
import com.jalvaza.weibo.R;
import com.jalvaza.weibo.model.AppResource;
import com.jalvaza.weibo.ui.SettingActivity;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Offline, settings' 智能整理 files the installed apps not yet in a category under 其他 (12). */
@RunWith(RobolectricTestRunner.class)
public class AutoClassifierTest {
	/**
	 * JUnit builds a new instance for each test, so this holds the value from before the test, and
	 * restore() puts that static value back.
	 */
	private final int state = AppGlobals.networkType;

	@After
	public void restore() {
		AppGlobals.networkType = state;
	}

	@Test
	public void offlineClassifyFilesUnfiledAppsUnderOther() throws Exception {
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		install("com.a", 0, null);
		install("com.b", 0, null);
		// The app's installed-app list is loaded after both installs, so it holds com.a and com.b.
		AppPackageUtils.loadInstalledApps(ctx);
		DatabaseHelper h = DatabaseHelper.getInstance(ctx);
		AppResource b = new AppResource();
		b.appPackName = "com.b";
		b.appStatus = 6;
		b.classId = "5";
		// com.b goes into the database before the sort, so it counts as already filed.
		h.insertResource(h.getDatabase(0), b);

		AppGlobals.networkType = -1;
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.recover_auto_classified).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("智能分类", shadowOf(dialog).getTitle());
		await(() -> "智能整理完成，欢迎使用~".equals(ShadowToast.getTextOfLatestToast())); // 1011
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("100%")); // 1010
		assertFalse(dialog.isShowing());
		assertEquals(false, PrefsUtil.get(ctx, "sys_parameter", "isShowAutoClassified", true));
		// A key set of exactly com.a shows that com.b was not moved into 12 as well.
		assertEquals(new HashSet<Object>(Arrays.asList("com.a")), new DataQueryHelper(a).queryEntries(12, 6).keySet());
		assertEquals(1, new DataQueryHelper(a).queryEntries(5, 6).size());
	}
}
