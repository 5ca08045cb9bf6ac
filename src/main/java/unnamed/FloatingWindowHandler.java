/*
 * Runs the floating icon's timed behaviour on the service's handler, keyed by msg.what, and keeps
 * its state in the service through static accessors. Code 3 moves the icon one step every 30 ms
 * and hands off to code 5 at a side edge, and code 5 docks it at a clamped height. Code 4 pins an
 * icon that is not at x 0 to the right edge. Code 10000 swaps the menu view back for the floating
 * view, 2009 polls icon visibility every second, and 4000 checks every 30 minutes whether the disc
 * has gone unused for seven days.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.disc.MyDisc;
import com.jalvaza.weibo.floatingmenu.FloatingWindowService;
import com.jalvaza.weibo.ui.MainActivity;

public class FloatingWindowHandler extends Handler {
	
	final FloatingWindowService service;
	
	public FloatingWindowHandler(FloatingWindowService service){
		this.service = service;
	}
	
	public void handleMessage(Message msg) {
		// Drift step: arg1 and arg2 hold the previous position and the service's location array
		// holds the per-step offset, so each message adds one step and queues the next.
		if(msg.what == 3){
			
			if(FloatingWindowConf.floatingVisible && !FloatingWindowConf.longPressed){
				int x0 = msg.arg1 + FloatingWindowService.getLocation(service)[0];
				int y0 = msg.arg2 + FloatingWindowService.getLocation(service)[1];
				if(msg.arg2 > 0 && msg.arg2 < (FloatingWindowService.getScreenHeight(service) - FloatingWindowService.getFloatingView(service).getHeight())){
					
				}else{
					// 碰到上下边缘时反转纵向步长
					FloatingWindowService.getLocation(service)[1] = FloatingWindowService.getLocation(service)[1]*(-1);
					// Example: screen height 1920, view height 120, arg2 1810 and step 12 give a
					// reversed step of -12, y0 clamped to 1800, and then 1788 after the step.
					y0 = msg.arg2 > FloatingWindowService.getScreenHeight(service) - FloatingWindowService.getFloatingView(service).getHeight() ? FloatingWindowService.getScreenHeight(service) - FloatingWindowService.getFloatingView(service).getHeight() : msg.arg2;
					y0 = y0 + FloatingWindowService.getLocation(service)[1];
				}
				// Bounds are checked on the new x0, so the step that crosses an edge is still
				// applied below before the code 5 message docks the icon.
				if(x0 > 0 && x0 < (FloatingWindowService.getScreenWidth(service) - FloatingWindowService.getFloatingView(service).getWidth()) ){
					Message m = FloatingWindowService.getHandler(service).obtainMessage();
					m.what = 3;
					m.arg1 = x0;
					m.arg2 = y0;
					FloatingWindowService.getHandler(service).sendMessageDelayed(m, 30L);
				} else {
					// 到达左右边缘，停靠到边上
					Message m = FloatingWindowService.getHandler(service).obtainMessage();
					m.what = 5;
					// Docks right when x0 passed the right bound and left when it reached 0 or
					// below; for example, x0 of -5 sends arg1 0.
					m.arg1 = x0 > 0 ? FloatingWindowService.getScreenWidth(service) : 0;
					m.arg2 = y0;
					FloatingWindowService.getHandler(service).sendMessage(m);
				}
				
				FloatingWindowService.getLayoutParams(service).x = x0;
				FloatingWindowService.getLayoutParams(service).y = y0;
			}
			else{
				// While the icon is hidden or long-pressed, no further step is queued and the
				// window returns to the last saved position.
				FloatingWindowService.getLayoutParams(service).x = FloatingWindowService.getLastX(service);
				FloatingWindowService.getLayoutParams(service).y = FloatingWindowService.getLastY(service);
			}
			
			if(FloatingWindowService.isVisible(service)){
				FloatingWindowService.getWindowManager(service).updateViewLayout(FloatingWindowService.getFloatingView(service), FloatingWindowService.getLayoutParams(service));
			}
			
		}else if(msg.what == 4){
			// An icon at x 0 stays on the left; any other x snaps to the screen width, the right
			// edge.
			if(FloatingWindowService.getLayoutParams(service).x != 0){
				
				FloatingWindowService.getLayoutParams(service).x = FloatingWindowService.getScreenWidth(service);
				
				if(FloatingWindowService.isVisible(service)){
					FloatingWindowService.getWindowManager(service).updateViewLayout
							(FloatingWindowService.getFloatingView(service), FloatingWindowService.getLayoutParams(service));
				}
				
			}
		}else if(msg.what == 5){
			/*--------------自动移动-start */
			if(FloatingWindowConf.floatingVisible && !FloatingWindowConf.longPressed){
				int x0 = msg.arg1;
				int y0 = msg.arg2;

				// Keeps the docked height at least yOffset from the top and bottom of
				// DeviceInfo.screenHeight; a y0 above the top band is set 15 dp above yOffset, so
				// yOffset 100 and y0 40 give 100 minus 15 dp.
				if(y0 < FloatingWindowService.getYOffset(service) ){
					y0 = FloatingWindowService.getYOffset(service) - MyDisc.dp2px(service.getApplicationContext(), 15f);
				}else if(y0 > (DeviceInfo.screenHeight - FloatingWindowService.getYOffset(service))){
					y0 = (DeviceInfo.screenHeight - FloatingWindowService.getYOffset(service));
				}
				FloatingWindowService.getLayoutParams(service).x = x0;
				FloatingWindowService.getLayoutParams(service).y = y0;
			}
			else{
				FloatingWindowService.getLayoutParams(service).x = FloatingWindowService.getLastX(service);
				FloatingWindowService.getLayoutParams(service).y = FloatingWindowService.getLastY(service);
			}
			
			if(FloatingWindowService.isVisible(service)){
				FloatingWindowService.getWindowManager(service).updateViewLayout(FloatingWindowService.getFloatingView(service), FloatingWindowService.getLayoutParams(service));
			}
			/*--------------自动移动-end */
		}
		else if(msg.what == 10001){
			ChildAnimator.animateChildren(FloatingWindowService.getMenuManager(service), 300,
					FloatingWindowService.getTouchX(service), FloatingWindowService.getTouchY(service), FloatingWindowService.getHandler(service));
			
		}else if( msg.what == 10000){
			// The visible flag is set true right after addView, so a repeated 10000 message is
			// skipped instead of adding the view twice.
			if(!FloatingWindowService.isVisible(service)){
				FloatingWindowService.getWindowManager(service).removeView(FloatingWindowService.getMenuManager(service));
				FloatingWindowService.getLayoutParams(service).width = MyDisc.dp2px(service,43f);
				// The floating window becomes 43 dp wide and the full screen height, and its flags
				// let touches outside it reach other windows without it taking focus.
				FloatingWindowService.getLayoutParams(service).height = DeviceInfo.screenHeight;
				FloatingWindowService.getLayoutParams(service).flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				FloatingWindowService.getWindowManager(service).addView(FloatingWindowService.getFloatingView(service), FloatingWindowService.getLayoutParams(service));
				FloatingWindowService.setVisible(service, true);
				Intent iThis = new Intent();
				iThis.putExtra("NAVIGATE_VT", "&vt=5");
				iThis.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// A non-zero state hides the icon and clears floatingVisible, which also stops
				// drift and docking; the state is then reset to 0.
				if (FloatingWindowService.getState(service) != 0){
					FloatingWindowService.getFloatingView(service).setVisibility(View.INVISIBLE);
					FloatingWindowConf.floatingVisible = false;
				}
				FloatingWindowService.setState(service, 0);
				FloatingWindowConf.longPressed = false;
				FloatingWindowService.setHidden(service, false);
			}
			return;
		}else if(msg.what == 2009){
			/*---------------显示悬浮图标-start */
			FloatingWindowService.setShowing(service, (Boolean) PrefsUtil.get(service, "sys_parameter", "isshow_deskfloating", true));
			// The home-key receiver resets pollTicks to 0, so the second
			// branch needs at least 4 ticks, about 4 seconds, after a home press.
			FloatingWindowService.setPollTicks(service, FloatingWindowService.getPollTicks(service)+1);
			// A set flag shows the icon whichever app is on top and marks it as dragging;
			// otherwise the icon shows only when isAppOnTop holds, the preference allows it and
			// the poll count is high enough.
			if (AppPackageUtils.hasAnyFlag() && FloatingWindowConf.floatingVisible) {
				FloatingWindowService.getFloatingView(service).setVisibility(View.VISIBLE);
				FloatingWindowService.getFloatingView(service).isPressed();
				if (!FloatingWindowService.isDragging(service)){
					FloatingWindowService.setDragging(service, true);
				}
			}else if(service.isAppOnTop() && FloatingWindowService.isShowing(service) && FloatingWindowConf.floatingVisible && FloatingWindowService.getPollTicks(service) >=4){
				FloatingWindowService.getFloatingView(service).setVisibility(View.VISIBLE);
				FloatingWindowService.getFloatingView(service).isPressed();
				if(FloatingWindowService.isDragging(service)){
					FloatingWindowService.setDragging(service, false);
				}
			}else{
				// Every other case, including floatingVisible being false, hides the icon on this
				// poll.
				FloatingWindowService.getFloatingView(service).setVisibility(View.INVISIBLE);
			}
			if(FloatingWindowService.isVisible(service)){
				FloatingWindowService.getWindowManager(service).updateViewLayout(FloatingWindowService.getFloatingView(service), FloatingWindowService.getLayoutParams(service));
			}
			// Re-queues itself, so the check repeats every second for as long as the handler runs.
			FloatingWindowService.getHandler(service).sendEmptyMessageDelayed(2009, 1000);
			/*---------------显示悬浮图标-end */
		}else if(msg.what == 4000){
			//超过7天没用过圆盘，提示启动
			DiscHelper.saveRecentApps(service.getApplicationContext());
			long tmpTime = System.currentTimeMillis();
			// Defaults to the current time, so a missing stored value equals tmpTime, counts as
			// first use and is saved.
			long lastUsedTime = (Long)PrefsUtil.get(service.getApplicationContext(), "disc_7_tishi", "disc_7_tishi", tmpTime);
			if(lastUsedTime == tmpTime){
				//第一次使用   当前时间
				PrefsUtil.put(service.getApplicationContext(), "disc_7_tishi", "disc_7_tishi", tmpTime);
			}
			// 604800000 ms is 7 days; a time saved 8 days ago exceeds it, so the stored time is
			// reset and notification id 1 is posted, replacing any earlier one with that id.
			if(tmpTime-lastUsedTime > 604800000L){
				//重置上次时间
				PrefsUtil.put(service.getApplicationContext(), "disc_7_tishi", "disc_7_tishi", tmpTime);
				
				NotificationManager nm = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification n = new Notification(R.drawable.app_icon_middle, "通知", System.currentTimeMillis());

				Context context = service.getApplicationContext();
				String contentTitle = "桌面精灵提示";
				String contentText = "亲，有一星期没用过圆盘了哦？点击启用";
				Intent notificationIntent = new Intent(service.getApplicationContext(), MainActivity.class); // 点击该通知后要跳转的Activity
				PendingIntent contentIntent = PendingIntent.getActivity(context, 1, notificationIntent, 0);
				n.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
				nm.notify(1, n);
				
			}
			
			// Repeats every 30 minutes, since 1000*60*30 ms is 1,800,000 ms.
			FloatingWindowService.getHandler(service).sendEmptyMessageDelayed(4000, 1000*60*30);
		}
	}

}
