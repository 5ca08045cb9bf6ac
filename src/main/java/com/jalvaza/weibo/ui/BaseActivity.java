/*
 * Base for activities that serve as a CategoryCallback. It supplies empty hooks to override and
 * returns uiHandler from getHandler. onCreate sets isActiveUser in "send_record" when
 * send_active_user_time is unset (-1) or not today, and initializes the floating menu once per
 * process through the flag it shares with AutoRefreshInfoService.
 */
package com.jalvaza.weibo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import unnamed.AppGlobals;
import unnamed.BaseActivityHandler;
import unnamed.CategoryCallback;
import unnamed.DateUtil;
import unnamed.FloatingMenuHelper;
import unnamed.PrefsUtil;

public abstract class BaseActivity extends Activity implements CategoryCallback {
	
	
	public void onStatusChanged(int status) {

	}

	@Override
	public void handleResponse(Message msg) {

	}

	@Override
	public void onRequestEnd() {

	}
	
	/**
	 * Set to true here and not read in this class.
	 */
	protected boolean active=true;
	
	

	@Override
	public void onRequestStart() {

	}

	@Override
	public Handler getHandler() {
		return uiHandler;
	}

	public Handler uiHandler = new BaseActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		long activeTime= (Long) PrefsUtil.get(this, "send_record", "send_active_user_time", -1L);
		if(activeTime==-1 || !DateUtil.isToday(activeTime))
		{
			PrefsUtil.put(this, "send_record", "isActiveUser", true);
		}
		
		if (!AppGlobals.floatingMenuInitialized) {
			FloatingMenuHelper.init(this);
			AppGlobals.floatingMenuInitialized =true;
		}

	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	
	
	

}
