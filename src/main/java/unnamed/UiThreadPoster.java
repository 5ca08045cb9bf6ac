/*
 * post wraps a Runnable in a what-1000 message and gives it to the shared RunnableHandler with a
 * 16 ms delay.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public class UiThreadPoster {
	
	private static final Handler handler = new RunnableHandler();
	
	// 延迟16毫秒交给主线程Handler执行
	public static void post(Runnable r) {
		Message m = new Message();
		m.what = 1000;
		m.obj = r;
		handler.sendMessageDelayed(m, 16);
		
	}
	

}
