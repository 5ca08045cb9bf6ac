/*
 * Overrides only onScroll; the other gesture callbacks keep the default of not consuming.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalvaza.weibo.apps.App_ListView;

/**
 * Lets App_ListView take a touch only when it scrolls more vertically than horizontally, so
 * sideways swipes stay with the paging parent.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

	final App_ListView listView;

	public GestureListener(App_ListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// A tie counts as vertical: dx 5 and dy -5 returns true, while dx 8 and dy 3 returns
		// false.
		return Math.abs(distanceY) >= Math.abs(distanceX);
	}
}
