/*
 * Background thread that animates a MyDisc gauge by posting what=3 messages with a percent in arg1
 * to disc.handler: first down from the water level to 0, then up to the display percent, then one
 * what=4 message. For example, a level of 40 posts 40 down to 0 at 15 ms steps, which takes about
 * 0.6 s.
 */
package unnamed;

import android.os.Message;
import android.util.Log;

import com.jalvaza.weibo.disc.MyDisc;

public class CleanAnimationThread extends Thread {

	int delay = 10;
	
	final MyDisc disc;
	
	public CleanAnimationThread(MyDisc disc){
		this.disc = disc;
	}
	
	@Override
	public void run(){
		Log.i("dbg5", "CleanAnimationThread start");
		MyDisc.setUsedPercent(disc, MyDisc.getWaterLevel(disc));
		for(int i = MyDisc.getUsedPercent(disc); i >= 0; i --){
			Message msg = Message.obtain();
			msg.what = 3;
			msg.arg1 = i;
			disc.handler.sendMessage(msg);
			try{
				Thread.sleep(delay + 5);
			}catch(InterruptedException e){
				this.interrupt();
			}
		}
		if(!disc.animationEnabled){
			disc.displayPercent = MyDisc.getUsedPercent(disc);
			disc.animationEnabled = false;
		}
		// Caps the climb back up at the used percent, so the gauge never ends above it.
		if(disc.displayPercent > MyDisc.getUsedPercent(disc)){
			disc.displayPercent = MyDisc.getUsedPercent(disc);
		}
		Log.i("dbg5", "2---cacheNewClean:" + disc.displayPercent + "totalMemory:" + MyDisc.getTotalMemory(disc) + "---->" + System.currentTimeMillis());
		for(int i = 0; i < disc.displayPercent; i ++){
			Message msg = Message.obtain();
			msg.what = 3;
			msg.arg1 = i;
			disc.handler.sendMessage(msg);
			try{
				Thread.sleep(delay);
			}catch(InterruptedException e){
				this.interrupt();
			}
		}
		Message msg = Message.obtain();
		msg.what = 4;
		disc.handler.sendMessage(msg);
		Log.i("dbg5", "CleanAnimationThread end");
	}
	
}
