/*
 * Runs a foreground service that places a thin floating button over other apps through
 * WindowManager and keeps its touch, drag and visibility state. onCreate hashes the home-screen
 * packages, inflates the button and reads from preferences whether it should show. It then adds
 * the button to the window and sends message 2009 to the handler. onDestroy removes the view,
 * drops pending 2009 messages and unregisters the close-system-dialogs receiver. The touch, click
 * and handler helpers reach the private state only through the static getters and setters, and
 * isAppOnTop tells them whether this app or a launcher is in front.
 */
package com.jalvaza.weibo.floatingmenu;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalvaza.weibo.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.jalvaza.weibo.disc.MyDisc;
import unnamed.DeviceInfo;
import unnamed.FloatingClickListener;
import unnamed.FloatingMenu;
import unnamed.FloatingMenuHelper;
import unnamed.FloatingTouchListener;
import unnamed.FloatingWindowHandler;
import unnamed.HomeKeyReceiver;
import unnamed.PrefsUtil;
import unnamed.LongPressTask;

public class FloatingWindowService extends Service {

	private WindowManager windowManager;
	private ImageView floatingView;
	private WindowManager.LayoutParams layoutParams;
	private FloatingMenu menuManager;
	private ActivityManager activityManager;
	/**
	 * Read from the isshow_deskfloating preference in onCreate, defaulting to true, and changed
	 * later through setShowing.
	 */
	private boolean isShowing = true;// 是否显悬浮窗
	private boolean isMoving = false;// 是否正在移动
	private boolean isDragging = false;// 是否正在拖动
	private boolean isVisible = true;// 是否可见
	private boolean isHidden = false;
	
	// 窗口
	List pendingList = new ArrayList();
	private int screenWidth = 480;// 屏宽
	/**
	 * Both defaults are replaced in onCreate; the height then holds 4/5 of the display height, not
	 * the full height.
	 */
	private int screenHeight = 800;// 屏高（会被调整为4/5屏高）
	private int[] location = new int[2];// 在屏幕中的坐标
	private int iconWidth = 120;// 悬浮按钮的宽
	private int margin = 30;// 损失边距余量
	// 点击和移动
	private int state = 0;
	private int stateIdle = 1;// 闲置
	private int stateDragging = 2;// 顶着不动
	private int stateMoving = 3;// 移动中
	private int stateHidden = 4;
	private int stateShown = 5;// 显示
	private int lastX;
	private int lastY;
	private int touchX = 0;
	private int touchY = 0;
	// 屏高的1/5
	private int yOffset = 100;
	// 桌面程序包名的哈希值
	private Set homePackages;
	/**
	 * Created lazily by scheduleCheck and then reused for every later post.
	 */
	private volatile LongPressTask longPressTask = null;
	private HomeKeyReceiver closeDialogReceiver;
	/**
	 * Only read and written through getPollTicks and setPollTicks; nothing in this class changes
	 * it.
	 */
	private int pollTicks = 0;
	/**
	 * Built in a field initializer, so the handler already holds this service before onCreate
	 * runs.
	 */
	private Handler handler = new FloatingWindowHandler(this);

	/**
	 * True when the top task's package ends in com.jalvaza.weibo or is a home-screen app. With no
	 * running task the name is empty, so only the home check applies. Home packages are compared
	 * by String.hashCode, so any name with an equal hash also matches.
	 */
	public boolean isAppOnTop() {
		if (this.activityManager == null) {
			this.activityManager = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		}
		String packageName = "";
		// Asks for at most one task, the one most recently in front; on an empty list packageName
		// stays empty.
		List appList = this.activityManager.getRunningTasks(1);
		if ((appList != null) && (appList.size() > 0)) {
			ComponentName cn = ((ActivityManager.RunningTaskInfo) appList.get(0)).topActivity;
			packageName = cn.getPackageName();
		}
		if (packageName.endsWith("com.jalvaza.weibo")) {
			return true;
		}
		if (this.homePackages.size() == 0) {
			this.homePackages = getHomePackageHashes();
		}
		// hashCode gives an int that is boxed to an Integer, which matches the boxed hashes stored
		// by getHomePackageHashes.
		return this.homePackages.contains(packageName.hashCode());
	}

	/**
	 * Needs windowManager and floatingView to be set already, so onCreate calls it only after
	 * both.
	 */
	private void addFloatingView() {
		this.layoutParams = new WindowManager.LayoutParams();

		this.layoutParams.x = DeviceInfo.screenWidth;
		this.layoutParams.y = DeviceInfo.screenHeight / 5;
		// TYPE_PHONE places the button in a system window that draws above ordinary app windows.
		this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		this.layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		this.layoutParams.format = PixelFormat.RGBA_8888;
		this.layoutParams.verticalMargin = -(DeviceInfo.screenHeight / 5);
		// Touches outside the button pass through to the window below, and the button never takes
		// key focus.
		this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		// On a 480 x 800 screen this gives a strip 480 / 19 = 25 px wide and 800 * 4 / 5 = 640 px
		// tall.
		this.layoutParams.width = (DeviceInfo.screenWidth / 19);
		this.layoutParams.height = (DeviceInfo.screenHeight * 4 / 5);

		this.floatingView.setPadding(5, 5, 5, 5);
		this.floatingView.setOnTouchListener(new FloatingTouchListener(this));
		this.floatingView.setOnClickListener(new FloatingClickListener(this));

		this.windowManager.addView(this.floatingView, this.layoutParams);
	}

	/**
	 * Queries every activity that handles the MAIN/HOME intent and keeps only the hash of each
	 * package name, so duplicates collapse in the set.
	 */
	private Set getHomePackageHashes() {
		Set packages = new HashSet();
		PackageManager pm = getPackageManager();
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);

		List<ResolveInfo> homes = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo home : homes) {
			packages.add(home.activityInfo.packageName.hashCode());
		}
		return packages;
	}
	
	/**
	 * 250毫秒后执行检查任务
	 */
	public void scheduleCheck() {
		// A single LongPressTask is reused, so calling again before it runs queues it a second
		// time.
		if (this.longPressTask == null) {
			this.longPressTask = new LongPressTask(this);
		}
		// Posting through the view runs the task on the UI thread about 250 ms later.
		this.floatingView.postDelayed(this.longPressTask, 250L);

	}
	
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Both orientations take the same steps: read the new width and send message 4. screenHeight
	 * and yOffset keep their onCreate values.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Message msg;
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// After a rotation the default display reports the new width; for example, a 480 x 800
			// portrait screen gives 800 in landscape.
			this.screenWidth = this.windowManager.getDefaultDisplay().getWidth();
			msg = this.handler.obtainMessage();
			msg.what = 4;
			this.handler.sendMessage(msg);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.screenWidth = this.windowManager.getDefaultDisplay().getWidth();
			msg = this.handler.obtainMessage();
			msg.what = 4;
			this.handler.sendMessage(msg);
		}
	}

	public void onCreate() {
		super.onCreate();
		// startForeground uses id 10000 with an empty Notification to run the service in the
		// foreground.
		startForeground(10000, new Notification());
		this.homePackages = getHomePackageHashes();
		this.windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.floatingView = ((ImageView) li.inflate(R.layout.floating, null));
		this.isShowing = ((Boolean) PrefsUtil.get(this, "sys_parameter", "isshow_deskfloating", true)).booleanValue();
		Display display = this.windowManager.getDefaultDisplay();
		this.screenWidth = display.getWidth();
		// For an 800 px tall display, screenHeight becomes 640 and yOffset becomes 160.
		this.screenHeight = (display.getHeight() * 4 / 5);
		this.yOffset = (display.getHeight() / 5);
		// The view is added to the window even when hidden, so later messages can make it visible
		// without adding it again.
		addFloatingView();
		if (this.isShowing) {
			this.handler.sendEmptyMessage(2009);
		} else {
			this.floatingView.setVisibility(View.INVISIBLE);
		}
		// iconWidth and margin keep their 120 and 30 defaults until this point, after the view has
		// been added.
		this.iconWidth = MyDisc.dp2px(this, 95.0F);
		this.margin = MyDisc.dp2px(this, 30.0F);
		this.closeDialogReceiver = new HomeKeyReceiver(this);
		registerReceiver(this.closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		// Message 4000 is queued once, 1,800,000 ms (30 minutes) after creation.
		this.handler.sendEmptyMessageDelayed(4000, 1800000L);
	}

	

	public void onDestroy() {
		super.onDestroy();
		// removeView expects the view that onCreate added; onDestroy assumes onCreate completed.
		this.windowManager.removeView(this.floatingView);
		this.handler.removeMessages(2009);
		unregisterReceiver(this.closeDialogReceiver);
		FloatingMenuHelper.release(this);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// Pending 2009 messages are cleared first, so each start command leaves at most the one it
		// sends.
		this.handler.removeMessages(2009);
		// A missing Status extra reads as -1 and still sends 2009; only an explicit 0 leaves it
		// cleared.
		if ((intent != null) && (intent.getIntExtra("Status", -1) != 0)) {
			this.handler.sendEmptyMessage(2009);
		}
		return super.onStartCommand(intent, 1, startId);
	}
	
	/**
	 * These static accessors read and write the private fields directly, with no checks, for the
	 * listener and handler classes.
	 */
	public static void setShowing(FloatingWindowService service, boolean showing) {
		service.isShowing = showing;
	}
	
	public static void setHidden(FloatingWindowService service, boolean hidden) {
		service.isHidden = hidden;
	}
	
	public static void setDragging(FloatingWindowService service, boolean dragging) {
		service.isDragging = dragging;
	}
	
	public static ImageView getFloatingView(FloatingWindowService service) {
		return service.floatingView;
	}
	
	public static void setVisible(FloatingWindowService service, boolean visible) {
		service.isVisible = visible;
	}
	
	public static boolean isShowing(FloatingWindowService service) {
		return service.isShowing;
	}
	
	public static boolean isVisible(FloatingWindowService service) {
		return service.isVisible;
	}
	
	public static int getTouchX(FloatingWindowService service) {
		return service.touchX;
	}
	
	public static int getTouchY(FloatingWindowService service) {
		return service.touchY;
	}
	
	public static int getPollTicks(FloatingWindowService service) {
		return service.pollTicks;
	}
	
	public static void setPollTicks(FloatingWindowService service, int pollTicks) {
		service.pollTicks = pollTicks;
	}
	
	public static WindowManager getWindowManager(FloatingWindowService service) {
		return service.windowManager;
	}
	
	public static WindowManager.LayoutParams getLayoutParams(FloatingWindowService service) {
		return service.layoutParams;
	}
	
	public static boolean isDragging(FloatingWindowService service) {
		return service.isDragging;
	}
	
	public static boolean isMoving(FloatingWindowService service) {
		return service.isMoving;
	}
	
	public static void setMoving(FloatingWindowService service, boolean moving) {
		service.isMoving = moving;
	}
	
	public static int getState(FloatingWindowService service) {
		return service.state;
	}
	
	public static void setState(FloatingWindowService service, int state) {
		service.state = state;
	}
	
	public static int getYOffset(FloatingWindowService service) {
		return service.yOffset;
	}
	
	public static int getLastX(FloatingWindowService service) {
		return service.lastX;
	}
	
	public static int getLastY(FloatingWindowService service) {
		return service.lastY;
	}
	
	public static FloatingMenu getMenuManager(FloatingWindowService service) {
		return service.menuManager;
	}
	
	public static int getScreenWidth(FloatingWindowService service) {
		return service.screenWidth;
	}
	
	public static int getScreenHeight(FloatingWindowService service) {
		return service.screenHeight;
	}
	
	/**
	 * Returns the field's own array, so a caller that fills it changes the location the service
	 * holds.
	 */
	public static int[] getLocation(FloatingWindowService service) {
		return service.location;
	}

	public static Handler getHandler(FloatingWindowService service) {
		return service.handler;
	}
}
