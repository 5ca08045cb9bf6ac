/*
 * Drives a progress display over about 2.75 seconds. Eleven times, it sleeps 250 ms and then sends
 * what 1010 with arg1 set to 0, 10, and so on up to 100. Right after the 100 step, it sends what
 * 1011 to the activity's handler.
 */
package unnamed;

import android.os.Message;

import com.jalvaza.weibo.disc.DiscActivity;

public class ProgressAnimationThread extends Thread{

	final DiscActivity activity;
	
	
	public ProgressAnimationThread(DiscActivity discActivity) {
		activity = discActivity;
	}
	@Override
	public void run() {
		for (int i = 0; i < 11; i++) {
			try {
				Thread.sleep(250);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message progressMsg=activity.handler.obtainMessage();
		    progressMsg.what=1010;
		    progressMsg.arg1=i*10;
		    activity.handler.sendMessage(progressMsg);
			if (i==10) {
				Message doneMsg=activity.handler.obtainMessage();
			    doneMsg.what=1011;
			    activity.handler.sendMessage(doneMsg);
			}
		}
		super.run();
	}
}
