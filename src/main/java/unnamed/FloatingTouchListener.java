/*
 * Tracks touches on the floating icon and shares state with the service through its static
 * accessors. A press stops pending drift messages, records where the window and the finger were,
 * schedules the long-press check and opens DiscActivity. A move marks the service as moving, and
 * every event marks the user as active.
 */
package unnamed;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.jalvaza.weibo.disc.DiscActivity;
import com.jalvaza.weibo.floatingmenu.FloatingWindowService;

public class FloatingTouchListener implements View.OnTouchListener {

	final FloatingWindowService service;
	private VelocityTracker velocityTracker = null;
    private float[] downRawPos;
    private int[] downWindowPos;
    
    public FloatingTouchListener(FloatingWindowService service){
    	this.service = service;
    	this.downRawPos = new float[]{0,0};
    	this.downWindowPos = new int[2];
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent evt) {

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(evt);
		
        switch(evt.getAction()){
			case MotionEvent.ACTION_DOWN:
				FloatingWindowService.setMoving(service, false);
				// Removing queued messages 1 and 3 cancels any pending drift step, which is code 3
				// in the handler, so the icon stops where the finger lands.
				FloatingWindowService.getHandler(service).removeMessages(1);
				FloatingWindowService.getHandler(service).removeMessages(3);

				downWindowPos[0] = FloatingWindowService.getLayoutParams(service).x;
				downWindowPos[1] = FloatingWindowService.getLayoutParams(service).y;
				downRawPos[0] = evt.getRawX();
				downRawPos[1] = evt.getRawY();

				if(!FloatingWindowConf.longPressed) service.scheduleCheck();
				
				Intent intent = new Intent(service,DiscActivity.class);
				intent.putExtra("taskId","floating");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(intent);
				
				break;
				
				
			case MotionEvent.ACTION_UP:
				AppPackageUtils.hasAnyFlag();
				break;
				
			case MotionEvent.ACTION_MOVE:
				FloatingWindowService.setMoving(service, true);
				break;
		}
        
        NetworkState.userActive = true;
		// Returning true consumes the event, so once a move has been seen the view's own handling,
		// including its click, is skipped until the next press clears the flag.
		return FloatingWindowService.isMoving(service);
	}

}
