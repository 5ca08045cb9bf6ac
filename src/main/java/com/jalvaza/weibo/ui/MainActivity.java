/*
 * A splash and first-start activity. onCreate registers the repeating alarms once per
 * DeviceInfo.clockVersion, reports or counts the launch, and, on first start only, wires a
 * two-page guide. A delayed startHandler message then sends a returning user on to DiscActivity or
 * reveals the guide frame. A background thread waits 5 s, checks whether apps should be
 * auto-classified, waits 5 s more, and sends a version report. startHandler, which getHandler also
 * returns, additionally updates or dismisses capacityDialog on what codes 1010 and 1011.
 */
package com.jalvaza.weibo.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.disc.DiscActivity;
import com.jalvaza.weibo.receiver.AutoRefreshInfoReceiver;
import com.jalvaza.weibo.receiver.AutoWebsitUrlReceiver;
import com.jalvaza.weibo.service.AutoRefreshInfoService;
import com.jalvaza.weibo.view.BaseFragmentActivity;

import unnamed.AppGlobals;
import unnamed.AppPackageUtils;
import unnamed.AutoClassifier;
import unnamed.CategoryCallback;
import unnamed.CategoryTitles;
import unnamed.DatabaseHelper;
import unnamed.DeviceInfo;
import unnamed.GuidePagerAdapter;
import unnamed.ListSyncRequest;
import unnamed.VersionReportRequest;
import unnamed.PrefsUtil;
import unnamed.ClickCountRequest;
import unnamed.Stats;
import unnamed.AppLog;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener, CategoryCallback {
	private ViewPager pager;
	LinearLayout bottomButtonLayout;
	ImageView dot1View;
	ImageView dot2View;
	SharedPreferences firstStartPrefs;
	FrameLayout frameLayout;
	Context appContext;
	SQLiteDatabase database;
	/**
	 * Private what codes for startHandler, chosen apart from 1010 and 1011.
	 */
	private final int startCheckMessage = 123;
	private final int showFrameMessage = 234;
	/**
	 * Null-checked and checked for visibility before each use in startHandler.
	 */
	AlertDialog capacityDialog=null;
	Handler startHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case startCheckMessage:
				// Defaults to true, so a fresh install shows the guide; pass_btn later stores
				// false.
				boolean isFirst=firstStartPrefs.getBoolean("isfirstStart", true);
				if(!isFirst)
				{
					startActivity(new Intent(MainActivity.this, DiscActivity.class));
					finish();
				}else{
					// The guide frame becomes visible 800 ms later.
					startHandler.sendEmptyMessageDelayed(showFrameMessage, 800);	
				}
				break;
				
			case showFrameMessage:
				frameLayout.setVisibility(View.VISIBLE);
				break;	
				
			case 1010:
				if(capacityDialog!=null && capacityDialog.isShowing())
				capacityDialog.setMessage(getResources().getString(R.string.autoCapacity)+msg.arg1+"%");
				
				
				break;
			case 1011:
				if(capacityDialog!=null && capacityDialog.isShowing())
				capacityDialog.dismiss();
				break;	
				
		
			}
		}
	};

	private void initFirstStart()
	{
		
		// Must be set before startHandler's first message runs, because that message reads
		// firstStartPrefs.
		firstStartPrefs = appContext.getSharedPreferences("first", MODE_PRIVATE);
		database = DatabaseHelper.getInstance(appContext)
				.getDatabase(0);
		// With a network, the stored count plus one is sent as type 36 and Stats.report runs.
		// Without one, the stored count is incremented locally instead.
		if (AppGlobals.networkType != -1) {
			String startCount = DatabaseHelper
					.getInstance(MainActivity.this).getMainIconCount(database);
			// Sends the stored count plus one. For example, "41" sends "42", and null sends
			// "1". A non-numeric value throws from parseInt.
			int startCountInt=0;
			if(startCount!=null)
			{
				startCountInt=		 Integer.parseInt(startCount);
				}
			startCountInt++;
			startCount=String.valueOf(startCountInt);
				new ClickCountRequest(MainActivity.this, this,
						36)
						.sendCount(startCount);
			Stats.report(appContext, this);
		}else{
			DatabaseHelper
					.getInstance(MainActivity.this).addMainIconCount(database);
		}
		boolean isFirst=firstStartPrefs.getBoolean("isfirstStart", true);
		// Guide views are wired only on first start. On later starts pager stays null and
		// startHandler leaves for DiscActivity.
		if(isFirst)
		{
			initViews();
			setPageListener();
			setupPager();
			// The build's incremental version string, matched against known prefixes below.
			String buildIncremental=Build.VERSION.INCREMENTAL;
		
			// On matching models, the notification is shown when the incremental version contains
			// any one of three substrings.
			if (Build.MODEL.contains("MI")
					|| Build.MODEL.contains("2013")) {
				
				if(buildIncremental.contains("JLB"))
				{
					showShortcutNotification();
				}
				else if(buildIncremental.contains("JXCCNAI"))
				{
					showShortcutNotification();
				}else if(buildIncremental.contains("JHACNAH"))
				{
					showShortcutNotification();
				}
				
			}
			

		}
		// The 100 ms delay lets onCreate finish before the first-start check runs.
		startHandler.sendEmptyMessageDelayed(startCheckMessage, 100);
		
	}

	
	
	/**
	 * Posts notification id 1. Tapping it broadcasts com.jalvaza.weibo.show_appdetail to
	 * AutoRefreshInfoReceiver with request code 1. The service's tasks 1005 and 1014 cancel this
	 * same id.
	 */
	private void showShortcutNotification()
	{
		NotificationManager	notificationManager =  (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification notify = new Notification(R.drawable.app_icon_middle, "通知", System.currentTimeMillis());
		Context context=getApplicationContext();
		Intent appDetailIntent=new Intent(context,AutoRefreshInfoReceiver.class);
		appDetailIntent.setAction("com.jalvaza.weibo.show_appdetail");
		notify.setLatestEventInfo(context, "桌面精灵提示", "手动添加自启动桌面精灵使用圆盘  点击操作", PendingIntent.getBroadcast(context, 1, appDetailIntent, 0));	

		notificationManager.notify(1, notify);
	}
	
	
	
	private void setupPager() {
		final GuidePagerAdapter adapter = new GuidePagerAdapter(
				getSupportFragmentManager());
		pager.setAdapter(adapter);

	}
	private void initViews() {

		frameLayout = (FrameLayout) findViewById(R.id.frame);

		bottomButtonLayout = (LinearLayout) findViewById(R.id.layout_bottombtn);
		pager = (ViewPager) findViewById(R.id.pager);
		dot1View = (ImageView) findViewById(R.id.dots1);
		dot2View = (ImageView) findViewById(R.id.dots2);
		ImageView howtoadd_btn = (ImageView) findViewById(R.id.howtoadd_btn);
		howtoadd_btn.setOnClickListener(this);
		ImageView pass_btn = (ImageView) findViewById(R.id.pass_btn);

		pass_btn.setOnClickListener(this);

		// Matching models show both dots and hide the bottom buttons; other models do the reverse.
		if (Build.MODEL.contains("MI")|| Build.MODEL.contains("2013")) {
			dot1View.setVisibility(View.VISIBLE);
			dot2View.setVisibility(View.VISIBLE);
			bottomButtonLayout.setVisibility(View.GONE);
		} else {
			dot1View.setVisibility(View.GONE);
			dot2View.setVisibility(View.GONE);
			bottomButtonLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Guards pass_btn against a double tap so DiscActivity starts only once.
	 */
	private boolean passClicked = false;


	private void setPageListener() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Page 1 always shows the buttons and highlights the second dot. Page 0 hides the
				// buttons and restores the dots only on matching models.
				if (position == 0) {
					if (Build.MODEL.contains("MI")	|| Build.MODEL.contains("2013")) {

						bottomButtonLayout.setVisibility(View.GONE);
						dot1View.setBackgroundDrawable(appContext.getResources()
								.getDrawable(R.drawable.guide_dot_blue));
						dot2View.setBackgroundDrawable(appContext.getResources()
								.getDrawable(R.drawable.guide_dot_black));

					} else {

						bottomButtonLayout.setVisibility(View.VISIBLE);

					}
				} else if (position == 1) {
					bottomButtonLayout.setVisibility(View.VISIBLE);
					dot1View.setBackgroundDrawable(appContext.getResources()
							.getDrawable(R.drawable.guide_dot_black));
					dot2View.setBackgroundDrawable(appContext.getResources()
							.getDrawable(R.drawable.guide_dot_blue));
				}

			}

		});
	}
	final void sendAppVersionCompare() {
		if (AppGlobals.networkType != -1) {
			AppLog.debug("iamdebug", " sendedappcompareversion");
			// Casting currentTimeMillis to int keeps its low 32 bits, so the value sent may be
			// negative.
			int appVersion = (int) System.currentTimeMillis();
			new VersionReportRequest(appContext, this,
					20, appVersion)
					.execute();
		}
	}





	private void scheduleAutoRefresh() {

		// Alarms are registered only when the stored init_clock_time differs from
		// DeviceInfo.clockVersion. Storing that value afterwards makes later launches skip this
		// block.
		int oldClock=(Integer) PrefsUtil.get(appContext, "config", "init_clock_time", 0);
		
		if (oldClock!=DeviceInfo.clockVersion) {	
		CategoryTitles.autoRefreshTime = (String) PrefsUtil
				.get(appContext, "refresh_setting",
				"auto_refresh_time", "3");
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);


		Intent urlIntent = new Intent(getApplicationContext(),
				AutoWebsitUrlReceiver.class);
		PendingIntent urlAlarmIntent = PendingIntent.getBroadcast(getApplicationContext(),
				1, urlIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// ELAPSED_REALTIME does not wake the device. 48 h is 172,800,000 ms, and the first firing
		// comes 48 h from now.
		am .setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()+ (48 *(60 * 60 * 1000)), 
				(48 *(60 * 60 * 1000)), urlAlarmIntent);

		Intent intent = new Intent(getApplicationContext(),
				AutoRefreshInfoService.class);
		intent.putExtra("taskId", 1007);
		// Request code 1007 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
		// re-registering replaces the earlier alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getService(
				getApplicationContext(),1007,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Hourly: 3,600,000 ms, with the first run one hour from now.
		am .setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()+ (1 * (60 * 60 * 1000)), 
				(1 * (60 * 60 * 1000)), pendingIntent);
			PrefsUtil.put(this, "config", "init_clock_time", DeviceInfo.clockVersion);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		AppGlobals.inBackground = false;
		setContentView(R.layout.activity_splash);

		appContext = MainActivity.this;
		
		scheduleAutoRefresh();
		// Set before initFirstStart runs; "&vt=2" is also the first vt variant the service sends.
		AppGlobals.vtParam = "&vt=2";
			initFirstStart();
		boolean addshortcut=(Boolean) PrefsUtil.get(appContext, "sys_parameter", "isAddShortcut", true);
		// A shortcut is added only if the preference allows it (default true) and the launcher
		// query finds none. addShortcut clears the preference, so this runs once.
		if(addshortcut && !hasShortcut())
		{
			addShortcut();
		}
		 // Both tasks run off the UI thread, the classify check about 5 s after start and the
		 // version report about 5 s later.
		 new Thread(){
			 public void run(){
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				 checkAutoClassify();
				 
				 try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				 sendAppVersionCompare();
			 };
		 }.start();
		
		


	}

	
	
	public void addShortcut(){
	    Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

	    
	    // The shortcut opens the app's own launch intent.
	    shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,  getPackageManager().getLaunchIntentForPackage(getPackageName()));

	    
	    // If the label lookup fails, the name stays null.
	    String appName=null;
	    try{  
			 PackageManager pm= getPackageManager();  
			 ApplicationInfo ai=pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);  
			 appName=pm.getApplicationLabel(ai).toString();  
		}  
		catch(Exception e){ }  
	    
	    
	    shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
	    
	    // duplicate=false asks the launcher not to create a second copy.
	    shortcut.putExtra("duplicate", false);

	    
	    PrefsUtil.put(this, "sys_parameter", "isAddShortcut", false);
	    shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,  Intent.ShortcutIconResource.fromContext(this, R.drawable.launcher_icon));

	    sendBroadcast(shortcut);
	}

	
	public boolean hasShortcut()
	{
	    String appName=null;
	    try{  
			 PackageManager pm= appContext.getPackageManager();  
			 ApplicationInfo ai=pm.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);  
			 appName=pm.getApplicationLabel(ai).toString();  
		}  
		catch(Exception e){ }  
	    
		Uri uri;
		// The launcher provider authority differs before FROYO.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			uri = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
		}
		else {
			uri = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
		}
	    // Matches rows whose title equals the app label. Any row counts as present, and a null
	    // cursor gives false.
	    Cursor cursor = appContext.getContentResolver().query(uri, null, "title=?",
	            new String[] {appName}, null);
	    boolean found = cursor != null && cursor.getCount() > 0;
	    if (cursor != null) {
	        cursor.close();
	    }
	    return found;
	}
	public void checkAutoClassify() {

		Time t = new Time();
		t.setToNow();
		int year = t.year;
		int month = t.month;
		int date = t.monthDay;
		int hour = t.hour;
		int ayear = (Integer) PrefsUtil.get(appContext,
				"sys_parameter", "ayear", 2013);
		int amonth = (Integer) PrefsUtil.get(appContext,
				"sys_parameter", "amonth", 1);
		int adate = (Integer) PrefsUtil.get(
				appContext, "sys_parameter", "adate", 1);
		// Date, month and year are compared separately. For example, with a stored adate of 20 and
		// amonth of 4, today's monthDay 1 and month 5 still re-enable the flag because 5 > 4. The
		// stored month comes from Time.month, so both sides use the same 0-based scale.
		if (date>adate||month>amonth || year>ayear) {
			PrefsUtil.put(appContext, "sys_parameter", "isShowAutoClassified", true);
			
		}

		boolean showAutoClassified = (Boolean) PrefsUtil.get(appContext,
				"sys_parameter", "isShowAutoClassified", true);
		
		// Nothing happens during hour 0. With a network, a ListSyncRequest of type 214 carries
		// appResources. Without one, apps are classified locally and today's date is stored, so
		// the flag comes back only on a later day.
		if (hour > 0 && showAutoClassified) {
			if (AppGlobals.networkType != -1) {
				
				AppLog.debug("iamdebug", " sendclassifyquest");
				new ListSyncRequest(appContext, this,214).syncList(AppPackageUtils.appResources);
			}else
			{
				AppLog.debug("iamdebug", " localclassify");
				runAutoCapacityThread();
				PrefsUtil.put(appContext, "sys_parameter","ayear", year);
				PrefsUtil.put(appContext, "sys_parameter","amonth",month);
				PrefsUtil.put(appContext, "sys_parameter","adate", date);
			}
			
			
		}

	}
	public void runAutoCapacityThread()
	{
		// busy-waits until the shared data is ready
		while(!AppGlobals.appsLoaded)
		{
			
		}
		// Called from the background thread in onCreate, so the wait above blocks that thread and
		// not the UI thread.
		new AutoCapacityThread().start();
		
	}

	class AutoCapacityThread extends Thread {
		@Override
		public void run() {
			super.run();
			AutoClassifier.classify(appContext, startHandler, MainActivity.this, database);			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, finishes the activity and consumes the event.
		finish();
		return true;
	}

	@Override
	public void onRequestStart() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.pass_btn:
			// Starts DiscActivity with isfirstStart=true, then stores false so the next launch
			// skips the guide.
			if (!passClicked) {
				passClicked = true;
				Intent intent2 = new Intent(this, DiscActivity.class);
				intent2.putExtra("isfirstStart", true);
				appContext.startActivity(intent2);
				firstStartPrefs.edit().putBoolean("isfirstStart", false).commit();
				finish();
			}
			break;

		
		}

	}

	@Override
	public void handleResponse(Message msg) {

	}

	@Override
	public void onRequestEnd() {
	}



	@Override
	protected void onResume() {
		super.onResume();
		AppGlobals.inBackground=false;
	}



	@Override
	public Handler getHandler() {
		// Callbacks get startHandler, the same handler that runs the first-start and dialog
		// messages.
		return startHandler;
	}
	



}
