/*
 * Sets up process-wide state at startup and releases part of it on terminate. onCreate publishes
 * the application context in the static appContext, resets the shared category counters, records
 * the external storage state, and registers receivers for connectivity, media/package and screen
 * broadcasts. onTerminate unregisters the network and screen receivers and closes both
 * DatabaseHelper database handles. The CategoryCallback methods do nothing, and getHandler returns
 * null.
 */
package com.jalvaza.weibo.appli;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.jalvaza.weibo.receiver.NetWorkChangeReceiver;

import unnamed.DeviceInfo;
import unnamed.AppCrashHandler;
import unnamed.AppGlobals;
import unnamed.AppInitThread;
import unnamed.CategoryCallback;
import unnamed.CategoryTitles;
import unnamed.DatabaseHelper;
import unnamed.FloatingMenuHelper;
import unnamed.PackageChangeReceiver;
import unnamed.ScreenStateReceiver;

public class BSApplication extends Application implements CategoryCallback{

	private NetWorkChangeReceiver networkReceiver = null;
	private ScreenStateReceiver screenReceiver;
	private PackageChangeReceiver mediaReceiver;

	@Override
	public void onCreate() 
	{
		super.onCreate();	
		// 获取Application上下文
		appContext = this.getApplicationContext();
		
		// Each of these calls receives appContext, so the assignment above must stay before them.
		AppCrashHandler.getInstance().init(appContext);
		DeviceInfo.loadPhoneInfo(appContext);
		DeviceInfo.loadAppInfo(appContext);
		new AppInitThread(this, null).start();
		FloatingMenuHelper.init(appContext);
		
		// Zeroes every slot of the shared static arrays, so no category keeps values left from
		// earlier in this process.
		for(int i = 0;i<CategoryTitles.pageCounts.length;i++)
			CategoryTitles.pageCounts[i] = 0;
		for(int i = 0;i<CategoryTitles.pageSizes.length;i++)
			CategoryTitles.pageSizes[i] = 0;
		
		//监听上网方式的变化
		registerNetworkReceiver(new NetWorkChangeReceiver(this));
		
		// Records the storage state once at startup; the media receiver below hears later mount
		// and unmount broadcasts.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			AppGlobals.sdState = AppGlobals.stateMounted; 
		}
		else
		{
			AppGlobals.sdState = AppGlobals.stateUnmounted;
		}
		// One filter holds both the media actions with the file scheme and the package actions
		// with the package scheme; IntentFilter accepts any listed action paired with any listed
		// scheme.
		mediaReceiver = new PackageChangeReceiver(this, null);
	    final IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mediaFilter.setPriority(1000);
		mediaFilter.addDataScheme("file");
		mediaFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mediaFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		mediaFilter.addDataScheme("package");
		registerReceiver(mediaReceiver, mediaFilter);
		
		screenReceiver = new ScreenStateReceiver(this, null);
		final IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, screenFilter);
		
		try 
		{
			// Class.forName initializes AsyncTask here, on the thread running onCreate, before
			// other code touches it.
			Class.forName("android.os.AsyncTask");
		}
		catch (ClassNotFoundException e) 
		{			
			e.printStackTrace();
		}
		
	}
	
	//全局上下文环境变量
	public static Context appContext = null;
	
	/**
	 * 注册网络变化监听器
	 */
	private void registerNetworkReceiver(NetWorkChangeReceiver networkReceiver){
		
		// Kept so that onTerminate unregisters this same instance.
		this.networkReceiver = networkReceiver;		
		final IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}
	
	/**
	 * 注销网络变化监听器
	 */
	private void unregisterNetworkReceiver(NetWorkChangeReceiver networkReceiver){
		
		unregisterReceiver(networkReceiver);
	}

	@Override
	public void onTerminate() {
		
		super.onTerminate();
		
		//关闭网络变化监听器
		unregisterNetworkReceiver(networkReceiver);
		unregisterReceiver(screenReceiver);
		
		// Index 1 is the read handle and 0 the write handle, as the activity uses them; each is
		// closed only if non-null.
		SQLiteDatabase readDatabase = DatabaseHelper.getInstance(appContext).getDatabase(1);
		if(readDatabase!=null){
			readDatabase.close();						
		}
		
		SQLiteDatabase writeDatabase = DatabaseHelper.getInstance(appContext).getDatabase(0);
		if(writeDatabase!=null){
			writeDatabase.close();						
		}
		
	}

	@Override
	public Handler getHandler() {
		return null;
	}

	@Override
	public void handleMessage(Message msg) {
		
	}

	@Override
	public void refreshViews() {
		
	}

	@Override
	public void reloadViews() {
		
	}

}
