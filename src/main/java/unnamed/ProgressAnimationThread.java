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
			Message msgMessage=activity.handler.obtainMessage();
		    msgMessage.what=1010;
		    msgMessage.arg1=i*10;
		    activity.handler.sendMessage(msgMessage);
			if (i==10) {
				Message msgMessageB=activity.handler.obtainMessage();
			    msgMessageB.what=1011;
			    activity.handler.sendMessage(msgMessageB);
			}
		}
		super.run();
	}
}
