/*
 * Handles the app's broadcasts in a fixed order. First it sets up the floating menu while a shared
 * flag says this has not been done. For a package-install broadcast it then cancels the
 * notification whose id is the hash of the new package's name. Next it starts an alive report if
 * none is recorded for today and a network is known. Last, for the custom show-appdetail action,
 * it opens a system settings screen and shows a hint.
 */
package com.jalvaza.weibo.receiver;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppGlobals;
import unnamed.FloatingMenuHelper;
import unnamed.PrefsUtil;
import unnamed.RefreshRequest;
import unnamed.DateUtil;
import unnamed.ToastUtil;

public class AutoRefreshInfoReceiver extends BroadcastReceiver{
	
	private final static int ALIVE_REPORT_TYPE = 38;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The flag is set only after init returns, so an init that throws leaves the flag false
		// and is tried again on the next broadcast.
		if(!AppGlobals.floatingMenuInitialized){
			FloatingMenuHelper.init(context);
			AppGlobals.floatingMenuInitialized = true;
		}
		
		//消除应用安装自动弹出的通知
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
			NotificationManager nm = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
			// Package broadcasts carry data of the form "package:<name>", so cutting the first 8
			// characters leaves the bare package name, whose hashCode serves as the notification
			// id.
			String packagename = intent.getDataString().substring(8);
			nm.cancel(packagename.hashCode());
		}
		
		//每天上传一次用户活跃信息
		Long lastTime = (Long)PrefsUtil.get(context, "send_record", "send_alive_user_time", -1l);
		// Reports when the stored time equals the -1 passed as the last argument, or falls on a
		// day other than today.
		if(lastTime == -1 || !DateUtil.isToday(lastTime)){
			//上传用户活跃信息
			if(AppGlobals.networkType != -1){
				new RefreshRequest(context, null,ALIVE_REPORT_TYPE).execute();
			}
		}
		
		// Opens the settings screen by explicit component where the system has it, then tells the
		// user to allow auto-start.
		if(intent.getAction().equals("com.jalvaza.weibo.show_appdetail")){
			Intent detail = new Intent();
			// NEW_TASK is required because a receiver's context is not an activity.
			detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			detail.setAction(Intent.ACTION_VIEW);
			detail.setClassName("com.android.settings",
					"com.android.settings.BackgroundApplicationsManager");
			try {
				context.startActivity(detail);
			} catch (ActivityNotFoundException e) {
			}
			// Shown whether or not the settings screen could be opened.
			ToastUtil.show(context, "允许'桌面精灵'自启动");
		}
		
	}
	
}
