/*
 * Handler that passes every message it receives to DiscActivity.handleMessage, on the thread whose
 * Looper was current when it was created.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.jalvaza.weibo.disc.DiscActivity;

public class DiscActivityHandler extends Handler {

	final DiscActivity activity;
	
	
	public DiscActivityHandler(DiscActivity discActivity) {
		activity = discActivity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.handleMessage(msg);
	}


}
