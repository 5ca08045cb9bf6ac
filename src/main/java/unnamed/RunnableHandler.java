/*
 * Bound to the main looper, so every message it handles runs on the UI thread. Other what values
 * are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of UiThreadPoster: runs the Runnable carried by a message with what 1000.
 */
public class RunnableHandler extends Handler {

	public RunnableHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1000) {
			((Runnable) msg.obj).run();
		}
	}
}
