/*
 * Handles a tap on the floating icon: while the disc is showing it broadcasts a request with
 * activity=finish, otherwise it opens DiscActivity, and then it refreshes the window layout and
 * clears the long-press flag.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.jalvaza.weibo.disc.DiscActivity;
import com.jalvaza.weibo.floatingmenu.FloatingWindowService;

public class FloatingClickListener implements View.OnClickListener{

	final FloatingWindowService service;
	
	public FloatingClickListener(FloatingWindowService service){
		this.service = service;
	}
	
	public void onClick(View v) {
		if(FloatingWindowConf.discShowing){
			Intent repIntent = new Intent();
			repIntent.setAction("com.jalvaza.weibo.receiver.startactivity");
			repIntent.putExtra("activity", "finish");
			service.sendBroadcast(repIntent);
		}else{
			// 长按已处理时点击图标不执行任何操作
			if(!FloatingWindowConf.longPressHandled){
				FloatingWindowConf.longPressed = false;
				Intent intent = new Intent(service,DiscActivity.class);
				intent.putExtra("taskId","floating");
				// Needed because the activity is started from a Service context, which has no task
				// of its own.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(intent);
			}
		}
		if (FloatingWindowService.isVisible(service)) {
			FloatingWindowService.getWindowManager(service).updateViewLayout(FloatingWindowService.getFloatingView(service), FloatingWindowService.getLayoutParams(service));
		}

		// Cleared on every tap, so a handled long press suppresses only the one click that follows
		// it.
		FloatingWindowConf.longPressHandled = false;
	}
}
