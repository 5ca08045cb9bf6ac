/*
 * A Runnable that sets the shared FloatingWindowConf hold flags; run itself never reads the stored
 * service.
 */
package unnamed;

import com.jalvaza.weibo.floatingmenu.FloatingWindowService;

public class LongPressTask implements Runnable {

	final FloatingWindowService service;

	public LongPressTask(FloatingWindowService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Has no effect while the disc is showing. Otherwise it marks a long press and makes the
		// next click a no-op.
		if(!FloatingWindowConf.discShowing){
			FloatingWindowConf.longPressed = true;
			FloatingWindowConf.longPressHandled = true;
		}
	}

}
