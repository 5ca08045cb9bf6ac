/*
 * A started service that runs background tasks chosen by the "taskId" extra on each intent. Task
 * 1007, which MainActivity schedules hourly, uploads cached click and count statistics and sends a
 * once-a-day alive report. Task 1005 installs a downloaded update, and task 1014 starts the update
 * download. Most senders read pending data from cacheDatabase when their AppGlobals time is today,
 * and otherwise reset counters in mainDatabase, so onCreate must load those times from "config"
 * before any intent is handled. The service is the CategoryCallback for the requests it creates,
 * and handleResponse acts only on a news column list.
 */
package com.jalvaza.weibo.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.jalvaza.weibo.model.response.NewsColumnListResponse;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

import unnamed.AutoRefreshHandler;
import unnamed.AppGlobals;
import unnamed.CategoryCallback;
import unnamed.DatabaseHelper;
import unnamed.DateUtil;
import unnamed.DownloadTask;
import unnamed.FloatingMenuHelper;
import unnamed.AppPackageUtils;
import unnamed.AppLog;
import unnamed.FolderClickRequest;
import unnamed.ListRequest;
import unnamed.PrefsUtil;
import unnamed.RefreshRequest;
import unnamed.ClickCountRequest;
import unnamed.ToastUtil;

public class AutoRefreshInfoService extends Service implements CategoryCallback {
	private Context appContext;
	/**
	 * Database 1 from DatabaseHelper; the senders read pending clicks and counts from it.
	 */
	private SQLiteDatabase cacheDatabase;
	/**
	 * Database 0; the senders reset counters here once their stored day has passed.
	 */
	private SQLiteDatabase mainDatabase;
	
	/**
	 * Returned by getHandler to meet the CategoryCallback contract.
	 */
	public Handler messageHandler = new AutoRefreshHandler(this);
	/**
	 * Filled by handleResponse from a NewsColumnListResponse, and null until one arrives.
	 */
	public Map newsColumnMap=null;
	
	
	
	/**
	 * Sends at most one alive report per day. It sends when no report time is stored (-1) or the
	 * stored time is not today, and only while AppGlobals.networkType is not -1.
	 */
	private void reportAliveUser() {
		long lastReportTime =(Long) PrefsUtil.get(this,"send_record","send_alive_user_time",-1L);
		if (lastReportTime==-1 || !DateUtil.isToday(lastReportTime)) {
			if (AppGlobals.networkType != -1) {
				new RefreshRequest(this,this,38).execute();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service only supports being started; returning null refuses all binding clients.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Both handles are fetched here because every sender that handleIntent calls uses them.
		cacheDatabase = DatabaseHelper.getInstance(this).getDatabase(1);
		mainDatabase = DatabaseHelper.getInstance(this).getDatabase(0);
		appContext = this;
		// The alarm may start a new process: the refreshes below read the last send times that
		// HttpCommunicator keeps in "config".
		AppGlobals.lastTimeMillis = (Long) PrefsUtil.get(this, "config", "current_statistics_time", AppGlobals.lastTimeMillis);
		AppGlobals.lastSpiritTimeMillis = (Long) PrefsUtil.get(this, "config", "spirit_statistics_time", AppGlobals.lastSpiritTimeMillis);
		AppGlobals.lastMainIconTimeMillis = (Long) PrefsUtil.get(this, "config", "mainicon_statistics_time", AppGlobals.lastMainIconTimeMillis);
		AppGlobals.lastTowcodeTimeMillis = (Long) PrefsUtil.get(this, "config", "towcode_statistics_time", AppGlobals.lastTowcodeTimeMillis);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// onStart is the only entry point, so each delivered intent, including every alarm repeat,
		// goes to handleIntent.
		handleIntent(intent);
	}
	
	public void handleIntent(Intent intent)
	{
		if(intent!=null)
		{
			// A missing extra yields 0, which matches no case, so that intent does nothing.
			int taskid=intent.getIntExtra("taskId", 0);
			AppLog.info("xu", "taskId="+taskid);
			switch(taskid)
			{
			case 1007:
				// Each sender checks its own conditions independently. sendFolderClicks has no day
				// check and needs only a network.
				sendAppClicks();
				sendSpiritCount();
				sendFolderClicks();
				sendMainIconCount();
				sendTowcodeCount();
				reportAliveUser();
				
				// The flag lives in AppGlobals and is shared with BaseActivity, so
				// FloatingMenuHelper.init runs once per process whichever component starts first.
				if (!AppGlobals.floatingMenuInitialized) {
					FloatingMenuHelper.init(this);
					AppGlobals.floatingMenuInitialized =true;
				}
				break;
			case 1005:
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// Notification id 1 is the same id MainActivity uses for its shortcut hint, so
				// that hint is cleared here.
				notificationManager.cancel(1);
				installUpdateApk();
				break;
			case 1014:
				NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				manager.cancel(1);
				// A null or empty URL skips the download without any message. An exception from
				// starting the task is only printed.
				String downladUrl = (String) PrefsUtil.get(appContext,"sys_parameter","newversion_downloadurl", null);
				try {
					if (downladUrl!=null && !downladUrl.equals("")) {
						ToastUtil.show(appContext, "正在为您下载，请稍后。。。");
					new DownloadTask(11, 0, downladUrl, "3G精灵",appContext).start();}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				break;
			}
		}
	}
	
	private void installUpdateApk() {
		// Nothing happens when this fixed path under external storage does not exist.
		File f=new File(Environment.getExternalStorageDirectory()+"/jalvaza_download/3GNavigate/apk_updage//3G精灵.apk");
		if(f.exists())
		{
			String path=f.getAbsolutePath();
			PackageInfo pi=AppPackageUtils.getArchiveInfo(this, path);
			if(pi!=null)
			{
				try {
					int versioncode=AppPackageUtils.getAppVersionCode(this)	;
					// Installs only when the archive's versionCode is strictly greater than the
					// installed one and the signers match. For example, 12 against 12 does
					// nothing. Exceptions are swallowed.
					if(pi.versionCode>versioncode && hasSameSigner(path))
					{
						Intent i = AppPackageUtils.createInstallIntent(f);
						  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						   startActivity(i);
					}
				} catch (Exception e) {
					
				}
			}
		}

	}

	/**
	 * Compares the archive's and the installed package's signatures as sets, so order and
	 * duplicates do not matter. A missing or empty array on either side, or any exception, gives
	 * false.
	 */
	private boolean hasSameSigner(String archivePath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| own == null || own.signatures == null || own.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(own.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void handleResponse(final Message msg) {
		// Only what == 3 is handled; any other code or a null obj is ignored.
		if (msg.obj != null) {
			switch (msg.what) {
			case 3: {
				if (msg.obj!=null && msg.obj instanceof NewsColumnListResponse) {
					this.newsColumnMap=((NewsColumnListResponse) msg.obj).getNewsColumnList();
					// The refresh time is stored only after a list has been read from the
					// response.
					saveRefreshTime();
				}
				break;
			}
			}
		}
	}
	
	private void saveRefreshTime()
	{
		Date date=new Date();
		// "MM.dd" gives, for example, 03.07.
		SimpleDateFormat daysdf = new SimpleDateFormat("MM.dd");
		String days = daysdf.format(date);
		
		// "kk" yields hours 1 to 24, so midnight arrives as "24" and is rewritten to "00", giving
		// 00:05 rather than 24:05.
		SimpleDateFormat hourdf = new SimpleDateFormat("kk");
		String hours = hourdf.format(date);
		SimpleDateFormat mindf = new SimpleDateFormat("mm");
		String mins = mindf.format(date);
		if(hours.equals("24"))
			hours="00";
		String time=hours+":"+mins;
		PrefsUtil.put(this, "refresh_setting", "auto_refresh_day", days);
		PrefsUtil.put(this, "refresh_setting", "auto_refresh_hour", time);
	
	}

	

	@Override
	public Handler getHandler() {
		return messageHandler;
	}

	/**
	 * Both request hooks are empty because a service has no progress UI.
	 */
	@Override
	public void onRequestStart() {

	}

	@Override
	public void onRequestEnd() {

	}

	/**
	 * If lastTimeMillis is today and a network is present, this sends app clicks for vt 2 through
	 * 6 as request types 31 to 35, skipping each empty list. If it is not today, it resets the
	 * clicks in mainDatabase whether or not a network is present.
	 */
	public void sendAppClicks() {

		if (DateUtil.isToday(AppGlobals.lastTimeMillis)) {
			if (AppGlobals.networkType != -1) {
				ArrayList list = DatabaseHelper.getInstance(this).queryAppClicks(
						cacheDatabase, "&vt=2");
				if (list != null && list.size() > 0)
					new ListRequest(this,this, 31).sendList(list);

				ArrayList list2 = DatabaseHelper.getInstance(this).queryAppClicks(
						cacheDatabase, "&vt=3");
				if (list2 != null && list2.size() > 0)
					new ListRequest(this,this,
							32).sendList(list2);

				ArrayList list3 = DatabaseHelper.getInstance(this).queryAppClicks(
						cacheDatabase, "&vt=4");
				if (list3 != null && list3.size() > 0)
					new ListRequest(this,this,
							33)
							.sendList(list3);

				ArrayList list4 = DatabaseHelper.getInstance(this).queryAppClicks(
						cacheDatabase, "&vt=5");
				if (list4 != null && list4.size() > 0)
					new ListRequest(this,this,
							34)
							.sendList(list4);

				ArrayList list5 = DatabaseHelper.getInstance(this).queryAppClicks(
						cacheDatabase, "&vt=6");
				if (list5 != null && list5.size() > 0)
					new ListRequest(this,this,
							35)
							.sendList(list5);
			}
		} else {
			DatabaseHelper.getInstance(this).resetAppClicks(mainDatabase, null);
		}
	}

	/**
	 * Same rule as the lists: send the cached count if refreshed today, otherwise reset. A null
	 * count skips the request.
	 */
	public void sendSpiritCount() {
		if (DateUtil
				.isToday(AppGlobals.lastSpiritTimeMillis)) {
			if (AppGlobals.networkType != -1) {
				String count = DatabaseHelper.getInstance(this)
						.getSpiritCount(cacheDatabase);
				if (count != null)
					new ClickCountRequest(this, this,
							17).sendCount(count);
			}
		} else {
			DatabaseHelper.getInstance(this).resetSpiritCount(mainDatabase);
		}
	}

	/**
	 * Sent as request type 36, the same type MainActivity uses when it reports a launch.
	 */
	public void sendMainIconCount() {
		if (DateUtil
				.isToday(AppGlobals.lastMainIconTimeMillis)) {
			if (AppGlobals.networkType != -1) {
				String count = DatabaseHelper.getInstance(this)
						.getMainIconCount(cacheDatabase);
				if (count != null)
					new ClickCountRequest(this, this,
							36).sendCount(count);
			}
		} else {
			DatabaseHelper.getInstance(this).resetMainIconCount(mainDatabase);
		}
	}

	/**
	 * Same rule as sendSpiritCount, sent as request type 19.
	 */
	public void sendTowcodeCount() {
		if (DateUtil
				.isToday(AppGlobals.lastTowcodeTimeMillis)) {
			if (AppGlobals.networkType != -1) {
				String count = DatabaseHelper.getInstance(this)
						.getTowcodeCount(cacheDatabase);
				if (count != null)
					new ClickCountRequest(this, this,
							19)
							.sendCount(count);
			}
		} else {
			DatabaseHelper.getInstance(this).resetTowcodeCount(mainDatabase);
		}
	}
	/**
	 * Has no day check and no reset. Folder clicks for vt 2 through 6 map to request types 26 to
	 * 30, and each list is sent only when it is non-empty.
	 */
	public void sendFolderClicks() {

		if (AppGlobals.networkType != -1) {
			
			
			
			ArrayList 	vt2Clicks = DatabaseHelper.getInstance(this).queryFolderClicks(
					cacheDatabase, "&vt=2");
			if (vt2Clicks != null && vt2Clicks.size() > 0)
				new FolderClickRequest(this,this,
						26).sendClicks(vt2Clicks);
			
			ArrayList 	vt3Clicks = DatabaseHelper.getInstance(this).queryFolderClicks(
					cacheDatabase, "&vt=3");
			if (vt3Clicks != null && vt3Clicks.size() > 0)
				new FolderClickRequest(this,this,
						27).sendClicks(vt3Clicks);
			
			
			ArrayList 	vt4Clicks = DatabaseHelper.getInstance(this).queryFolderClicks(
					cacheDatabase, "&vt=4");
			if (vt4Clicks != null && vt4Clicks.size() > 0)
				new FolderClickRequest(this,this,
						28).sendClicks(vt4Clicks);
			
			
			
			ArrayList 	vt5Clicks = DatabaseHelper.getInstance(this).queryFolderClicks(
					cacheDatabase, "&vt=5");
			if (vt5Clicks != null && vt5Clicks.size() > 0)
				new FolderClickRequest(this,this,
						29).sendClicks(vt5Clicks);
			
			ArrayList 	vt6Clicks = DatabaseHelper.getInstance(this).queryFolderClicks(
					cacheDatabase, "&vt=6");
			if (vt6Clicks != null && vt6Clicks.size() > 0)
				new FolderClickRequest(this,this,
						30).sendClicks(vt6Clicks);
			
			
		}
	}

}
