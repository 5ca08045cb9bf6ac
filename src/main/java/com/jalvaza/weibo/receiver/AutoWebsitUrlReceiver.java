/*
 * Forwards every broadcast it receives to AutoRefreshInfoService, starting that service with a
 * taskId extra of 10 and ignoring the intent's action and data.
 */
package com.jalvaza.weibo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvaza.weibo.service.AutoRefreshInfoService;

public class AutoWebsitUrlReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent =  new Intent(context, AutoRefreshInfoService.class);
		serviceIntent.putExtra("taskId", 10);
		context.startService(serviceIntent);
		
	}
	
}
