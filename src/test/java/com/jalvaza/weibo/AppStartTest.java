package com.jalvaza.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.jalvaza.weibo.appli.BSApplication;
import com.jalvaza.weibo.ui.MainActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts: BSApplication from the manifest, then the launcher activity with the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void launcherShowsFirstRunGuide() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(a.getApplication() instanceof BSApplication);
		assertEquals(View.VISIBLE, a.findViewById(R.id.frame).getVisibility());
		// One guide page on models other than MI / 2013.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
	}
}
