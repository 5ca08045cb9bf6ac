/*
 * Reacts to the system closing its dialogs for the reason homekey. It shows the floating icon if
 * the preference allows, restarts the poll count and runs the menu child animation when both the
 * menu and the handler exist. Other reasons are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvaza.weibo.floatingmenu.FloatingWindowService;

public class HomeKeyReceiver extends BroadcastReceiver{

	final FloatingWindowService service;
	
	public HomeKeyReceiver(FloatingWindowService service){
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
			
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra("reason");
				if(null != reason){
					if (reason.equals("homekey")) {
					        //点击home键,重置移动悬浮按钮为显示状态
						boolean isShowing = (Boolean) PrefsUtil.get(context, "sys_parameter", "isshow_deskfloating", true);
						if(isShowing){
							FloatingWindowService.getFloatingView(service).setVisibility(View.VISIBLE);
						}
						FloatingWindowService.setPollTicks(service, 0);
						// Set whatever the preference says, so drift and docking through codes 3
						// and 5 can run again even while the icon itself stays hidden.
						FloatingWindowConf.floatingVisible = true;
						if(null != FloatingWindowService.getMenuManager(service) && null != FloatingWindowService.getHandler(service)){
							ChildAnimator.animateChildren(FloatingWindowService.getMenuManager(service), 300,
									FloatingWindowService.getTouchX(service), FloatingWindowService.getTouchY(service), FloatingWindowService.getHandler(service));
						}
					}  else   if (reason.equals("recentapps")) {
					}
				}
			}
	}

}
