/*
 * Static helpers that build the app lists and icons shown on the disc and report memory figures.
 * Recent tasks are filtered to user apps and saved through DatabaseHelper. getDiscApps then reads
 * the saved package names back into AppInfo entries, while getWebShortcuts, getDefaultApps and
 * getCategories build fixed lists. Category icons come from a scaled background with up to two
 * small app icons drawn over it. Memory helpers try several sources in a fixed order and take the
 * first positive result.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.util.Log;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.apps.App_CategoryNavigateActivity;
import com.jalvaza.weibo.disc.MyDisc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DiscHelper{
	
	/**
	 * Reads the first line of /proc/meminfo and takes its second whitespace-separated field as
	 * kilobytes. For example, "MemTotal:  2048000 kB" splits into MemTotal:, 2048000 and kB, which
	 * gives 2048000 * 1024 = 2097152000 bytes. An IOException gives 0, and a field that does not
	 * parse as an int throws NumberFormatException, which is not caught.
	 */
	public static long getTotalMemory() {  
	   long memTotal = 0l;
	   try {
	       FileReader fileReader = new FileReader("/proc/meminfo");
	       BufferedReader reader = new BufferedReader(
	            fileReader, 8192);
	       String firstLine = reader.readLine();
	       String[] tokens=firstLine.split("\\s+");
	       for (String token:tokens) {
	    	   Log.i(firstLine, token + "\t");
	       }
	       // Multiplying by 1024L widens to long before the product, so large kilobyte counts do
	       // not overflow int.
	       memTotal = Integer.valueOf(tokens[1]).intValue() * 1024L;
	       reader.close();
	    }
	    catch (IOException e) {
	    }
	    return memTotal;
	}
	
	/**
	 * Returns a new bitmap with bg's size and config, bg copied in and badge blended on top; bg
	 * itself is not changed. Index 0 places the badge at (3dp, 20dp) and index 1 at (23dp, 20dp);
	 * any other index returns a copy with no badge.
	 */
	private static Bitmap drawBadge(Context context, Bitmap bg, Bitmap badge, int num){
		Bitmap result = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), bg.getConfig());
		Paint paint = new Paint();
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bg, 0, 0, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		if(num == 0){
			canvas.drawBitmap(badge, MyDisc.dp2px(context, 3), MyDisc.dp2px(context, 20), paint);
		}
		else if(num == 1){
			canvas.drawBitmap(badge, MyDisc.dp2px(context, 23), MyDisc.dp2px(context, 20), paint);
		}
		return result;
	}
	
	
	/**
	 * Scales uniformly so the result is w pixels wide and keeps the aspect ratio; for example,
	 * 200x100 with w = 50 gives a factor of 0.25 and a 50x25 bitmap. The source is recycled unless
	 * the result matches it, so callers should use only the returned bitmap afterwards.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int w){
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float ws = w / (float)width;
		Matrix matrix = new Matrix();
		matrix.postScale(ws, ws);
		Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		Log.i("dbg2", "bitmapNew:" + bitmapNew.getWidth());
		// The sameAs check covers the case where createBitmap returns an identical image, such as
		// w equal to the current width; recycling then would destroy the returned pixels.
		if(bitmapNew != null && !bitmapNew.isRecycled())
		if(!bitmap.sameAs(bitmapNew)){
			bitmap.recycle();
		}
		return bitmapNew;
	}
	
	/**
	 * Renders the drawable into a new square ARGB_8888 bitmap, with the side being dp converted by
	 * MyDisc.dp2px, and stretches it to fill the square.
	 */
	private static Bitmap drawableToBitmap(Drawable drawable, Context context, int dp){
		int d = MyDisc.dp2px(context, dp);
		Bitmap bitmap = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, d, d);
		drawable.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Builds a category tile from the folder background scaled to MyDisc.iconSize dp wide, then
	 * draws each icon at 16dp through drawBadge by list index, so only the first two icons show. A
	 * null list returns the plain scaled background.
	 */
	public static Bitmap createDiscBitmap(List<Drawable> icons, Context context){
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.disc_folder_bg);
		bitmap = scaleBitmap(bitmap, MyDisc.dp2px(context, MyDisc.iconSize));
		if(icons != null){
			for(int i = 0; i < icons.size(); i ++){
				bitmap = drawBadge(context, bitmap, drawableToBitmap(icons.get(i), context, 16), i);
			}
		}
		return bitmap;
	}
	
	/**
	 * Collects up to 8 user apps from the 20 most recent tasks, excluded ones included, and
	 * returns them in recent-task order.
	 */
	public static List<AppInfo> getRecentApps(Context context){
		PackageManager packageManager = context.getPackageManager();
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RecentTaskInfo> appTasks = activityManager.getRecentTasks(20, ActivityManager.RECENT_WITH_EXCLUDED);
		ArrayList<AppInfo> runningTasks = new ArrayList<AppInfo>();
		for (ActivityManager.RecentTaskInfo appTask : appTasks) {
			AppInfo aTask = new AppInfo();
			ResolveInfo info = packageManager.resolveActivity(appTask.baseIntent, 0);
			if(info == null) continue;
			PackageInfo packageInfo = null;
			try {
				packageInfo = packageManager.getPackageInfo(info.activityInfo.packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// If the package lookup failed, packageInfo stays null and the task is dropped, but
			// the size check below still runs.
			if(packageInfo != null){
				if(!isUserApp(packageInfo.applicationInfo)){
					continue;
				}
				// setPackageName gets the display label and setLabel gets the package name;
				// getDiscApps fills its entries the same way.
				aTask.setPackageName(info.loadLabel(packageManager).toString());
				aTask.setIcon(info.loadIcon(packageManager));
				aTask.setLabel(info.activityInfo.packageName);
				// Entries labelled 启动器 or Android 系统 are skipped before they are added.
				if(aTask.getPackageName().equals("启动器") ||
						aTask.getPackageName().equals("Android 系统")) continue;
				runningTasks.add(aTask);
			}
			if (runningTasks.size() >= 8) {
				break;
			}
		}
		// An empty result skips the write and leaves the saved list as it was.
		if(runningTasks.size() > 0){
			DatabaseHelper instanceDisc = DatabaseHelper.getInstance(context);
			SQLiteDatabase writableDatabase = instanceDisc.getDatabase(0);
			DatabaseHelper.getInstance(context).saveDiscApps(writableDatabase, runningTasks);
		}
		return runningTasks;
	}
	
	/**
	 * Appends a category entry whose icon is built from that category's icons; if CategoryLoader
	 * throws, the tile shows only the background. The id is stored as a decimal string in the
	 * description (100 becomes "100"), and the entry targets App_CategoryNavigateActivity.
	 */
	public static void addCategory(List<AppInfo> apps, Context context, String name, int id, SQLiteDatabase db){
		AppInfo category = new AppInfo();
		category.setPackageName(name);
		List<Drawable> icons = null;
		try {
			icons = CategoryLoader.loadCategoryIcons(context, db, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		category.setIconBitmap(createDiscBitmap(icons, context));
		category.setActivityClass(App_CategoryNavigateActivity.class);
		category.setDescription(id + "");
		apps.add(category);
	}
	
	/**
	 * Returns true for non-system packages and for updated system packages. Only a system app that
	 * was never updated gives false: FLAG_SYSTEM set and FLAG_UPDATED_SYSTEM_APP clear.
	 */
	public static boolean isUserApp(ApplicationInfo app){
		if((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0){
			return true;
		}
		else{
			if((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Calls getRecentApps only for its database write and discards its result, then rebuilds
	 * entries from the stored package names in stored order. Returns an empty list when nothing is
	 * stored.
	 */
	public static List<AppInfo> getDiscApps(Context context){
		getRecentApps(context);
		DatabaseHelper instanceDisc = DatabaseHelper.getInstance(context);
		SQLiteDatabase writableDatabase = instanceDisc.getDatabase(0);
		ArrayList<String> loadDisc = DatabaseHelper.getInstance(context).loadDiscPackages(writableDatabase);
		if(loadDisc != null && loadDisc.size() != 0){
			PackageManager packageManager = context.getPackageManager();
			List<AppInfo> runningTasks = new ArrayList<AppInfo>();
			for (String pname : loadDisc) {
				if(pname.equals("com.jalvaza.weibo")) continue;
				PackageInfo packageInfo = null;
				try {
					packageInfo = packageManager.getPackageInfo(pname, 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Packages removed since they were saved fail the lookup and are skipped.
				if (packageInfo != null) {
					AppInfo aTask = new AppInfo();
					aTask.setPackageName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
					aTask.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));
					aTask.setLabel(pname);
					runningTasks.add(aTask);
				}
			}
			return runningTasks;
		}
		return new ArrayList<AppInfo>();
	}
	
	/**
	 * Builds eight fixed shortcuts in display order. The first holds a package name in its
	 * category field; the rest hold web addresses in the app name field, and four of those end
	 * with the device query suffix.
	 */
	public static List<AppInfo> getWebShortcuts(Context context){
		List<AppInfo> apps = new ArrayList<AppInfo>();
		
		// Joins the channel, IMEI and version values from DeviceInfo, then adds AppGlobals.vtParam
		// exactly as it is.
		String querySuffix = "&channelId=" + DeviceInfo.channelId + "&imei=" + DeviceInfo.imei + "&version=" + DeviceInfo.version + AppGlobals.vtParam;  
		
		AppInfo gameUrl = new AppInfo();
		gameUrl.setPackageName("游戏");
		gameUrl.setIcon(context.getResources().getDrawable(R.drawable.disc_ic_youxi));
		gameUrl.setCategory("com.jalvaza.lewan");
		apps.add(gameUrl);
		
		AppInfo appUrl = new AppInfo();
		appUrl.setPackageName("应用");
		appUrl.setIcon(context.getResources().getDrawable(R.drawable.disc_ic_app));
		appUrl.setAppName("http://nav.example/store?from=client" + querySuffix);
		apps.add(appUrl);
		
		AppInfo sinaUrl = new AppInfo();
		sinaUrl.setPackageName("新浪网");
		sinaUrl.setIcon(context.getResources().getDrawable(R.drawable.disc_ic_sina));
		sinaUrl.setAppName("http://sina.cn/?vt=4&wm=YOUR_WM_ID");
		apps.add(sinaUrl);
		
		AppInfo weiboUrl = new AppInfo();
		weiboUrl.setPackageName("微博");
		weiboUrl.setIcon(context.getResources().getDrawable(R.drawable.disc_ic_weibo));
		weiboUrl.setAppName("http://m.weibo.cn/htwb?wm=YOUR_WM_ID");
		apps.add(weiboUrl);
		
		AppInfo faxianUrl = new AppInfo();
		faxianUrl.setPackageName("发现");
		faxianUrl.setIcon(context.getResources().getDrawable(R.drawable.disc_ic_faxian));
		faxianUrl.setAppName("http://nav.example/leida?from=client" + querySuffix);
		apps.add(faxianUrl);
		
		AppInfo picurl = new AppInfo();
		picurl.setPackageName("美女图");
		picurl.setIcon(context.getResources().getDrawable(R.drawable.disc_ic_meinv));
		picurl.setAppName("http://nav.example/imeizhi?from=client" + querySuffix);
		apps.add(picurl);
		
		AppInfo reading = new AppInfo();
		reading.setPackageName("读书");
		reading.setIcon(context.getResources().getDrawable(R.drawable.disc_ic_reading));
		reading.setAppName("http://book.sina.cn/?vt=4&wm=YOUR_WM_ID");
		apps.add(reading);
		
		AppInfo allurl = new AppInfo();
		allurl.setPackageName("网址大全");
		allurl.setIcon(context.getResources().getDrawable(R.drawable.disc_ic_web));
		allurl.setAppName("http://nav.example/iphone?from=client" + querySuffix);
		apps.add(allurl);
		
		return apps;
	}
	
	/**
	 * Three fixed entries are always added; then calendar, calculator, gallery and clock are each
	 * added only if the package is installed, with the label field holding the package name.
	 */
	public static List<AppInfo> getDefaultApps(Context context){
		List<AppInfo> apps = new ArrayList<AppInfo>();
		PackageInfo queryInfo = null;
		PackageManager packageManager = context.getPackageManager();
		
		AppInfo gameInfo = new AppInfo();
		gameInfo.setPackageName("游戏大厅");
		gameInfo.setIcon(context.getResources().getDrawable(R.drawable.disc_suishouyou));
		gameInfo.setCategory("com.jalvaza.lewan");
		apps.add(gameInfo);
		
		AppInfo launcherInfo = new AppInfo();
		launcherInfo.setPackageName("3D桌面");
		launcherInfo.setIcon(context.getResources().getDrawable(R.drawable.disc_3dzhuomian));
		launcherInfo.setCategory("com.jalvaza.launcher2");
		apps.add(launcherInfo);
		
		AppInfo camera = new AppInfo();
		camera.setPackageName("相机");
		camera.setIcon(context.getResources().getDrawable(R.drawable.disc_ic_camera));
		// The camera entry is identified by the still-image camera intent action, stored in the
		// version name field, rather than by a package.
		camera.setVersionName(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
		apps.add(camera);
		
		AppInfo calendar = new AppInfo();
		try {
			queryInfo = packageManager.getPackageInfo("com.android.calendar", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if(queryInfo != null){
			calendar.setIcon(queryInfo.applicationInfo.loadIcon(packageManager));
			calendar.setPackageName("日历");
			calendar.setLabel("com.android.calendar");
			apps.add(calendar);
		}
		// The reset is needed because a failed lookup leaves queryInfo unchanged; without it, a
		// missing package would reuse the previous package's info and be added anyway.
		queryInfo = null;
		
		AppInfo calculator = new AppInfo();
		try {
			queryInfo = packageManager.getPackageInfo("com.android.calculator2", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if(queryInfo != null){
			calculator.setIcon(queryInfo.applicationInfo.loadIcon(packageManager));
			calculator.setPackageName("计算器");
			calculator.setLabel("com.android.calculator2");
			apps.add(calculator);
		}
		queryInfo = null;
		
		AppInfo gallery = new AppInfo();
		try {
			queryInfo = packageManager.getPackageInfo("com.android.gallery3d", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if(queryInfo != null){
			gallery.setIcon(queryInfo.applicationInfo.loadIcon(packageManager));
			gallery.setPackageName("图库");
			gallery.setLabel("com.android.gallery3d");
			apps.add(gallery);
		}
		queryInfo = null;
		
		AppInfo clock = new AppInfo();
		try {
			queryInfo = packageManager.getPackageInfo("com.android.deskclock", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if(queryInfo != null){
			clock.setIcon(queryInfo.applicationInfo.loadIcon(packageManager));
			clock.setPackageName("闹钟");
			clock.setLabel("com.android.deskclock");
			apps.add(clock);
		}
		queryInfo = null;
		
		// The notebook is looked up only while there are fewer than 8 entries, which keeps the
		// list at 8 or fewer.
		if(apps.size() < 8){
			AppInfo notepad = new AppInfo();
			try {
				queryInfo = packageManager.getPackageInfo("com.mediatek.notebook", 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
			if(queryInfo != null){
				notepad.setIcon(queryInfo.applicationInfo.loadIcon(packageManager));
				notepad.setPackageName("记事本");
				notepad.setLabel("com.mediatek.notebook");
				apps.add(notepad);
			}
		}
		return apps;
	}
	
	/**
	 * Builds eight category tiles in this fixed order from the handle returned by getDatabase(1);
	 * the ids given to CategoryLoader are not in numeric order.
	 */
	public static List<AppInfo> getCategories(Context context){
		List<AppInfo> apps = new ArrayList<AppInfo>();
		DatabaseHelper instanceCategory = DatabaseHelper.getInstance(context);
		SQLiteDatabase readableDatabase = instanceCategory.getDatabase(1);
		addCategory(apps, context, "游戏", 100, readableDatabase);
		addCategory(apps, context, "社交", 101, readableDatabase);
		addCategory(apps, context, "生活", 102, readableDatabase);
		addCategory(apps, context, "其他", 12, readableDatabase);
		addCategory(apps, context, "工具", 103, readableDatabase);
		addCategory(apps, context, "美化", 5, readableDatabase);
		addCategory(apps, context, "阅读", 8, readableDatabase);
		addCategory(apps, context, "影音", 6, readableDatabase);
		return apps;
	}
	
	/**
	 * Uses the same filtering and 8-app limit as getRecentApps, but stores only the package name,
	 * loads no icon and returns nothing.
	 */
	public static void saveRecentApps(Context context){
		PackageManager packageManager = context.getPackageManager();
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RecentTaskInfo> appTasks = activityManager.getRecentTasks(20, ActivityManager.RECENT_WITH_EXCLUDED);
		ArrayList<AppInfo> runningTasks = new ArrayList<AppInfo>();
		for (ActivityManager.RecentTaskInfo appTask : appTasks) {
			AppInfo aTask = new AppInfo();
			ResolveInfo info = packageManager.resolveActivity(appTask.baseIntent, 0);
			if(info == null) continue;
			PackageInfo packageInfo = null;
			try {
				packageInfo = packageManager.getPackageInfo(info.activityInfo.packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if(packageInfo != null){
				if(!isUserApp(packageInfo.applicationInfo)){
					continue;
				}
				aTask.setLabel(info.activityInfo.packageName);
				String label = info.loadLabel(packageManager).toString();
				if(label.equals("启动器") ||
						label.equals("Android 系统")) continue;
				runningTasks.add(aTask);
			}
			if (runningTasks.size() >= 8) {
				break;
			}
		}
		if(runningTasks.size() > 0){
			DatabaseHelper instanceDisc = DatabaseHelper.getInstance(context);
			SQLiteDatabase writableDatabase = instanceDisc.getDatabase(0);
			DatabaseHelper.getInstance(context).saveDiscApps(writableDatabase, runningTasks);
		}
	}
	
	public static long getCachedMemory(Context context){
		return MemoryInfoHelper.getInstance(context).getTotalMemory();
	}
	
	public static long getSystemMemory(Context context){
		return MemoryInfoHelper.getSystemTotalMemory();
	}

	// Falls back through the available sources until one reports a positive value.
	public static long getAvailableMemory(Context context){
		long availableMemory = 0;
		// The order is MemoryInfoHelper's cached total, then its system total, then /proc/meminfo;
		// the last one is returned even when it is 0.
		availableMemory = DiscHelper.getCachedMemory(context);
		if(availableMemory > 0)
			return availableMemory;
		availableMemory = DiscHelper.getSystemMemory(context);
		if(availableMemory > 0)
			return availableMemory;
		availableMemory = DiscHelper.getTotalMemory();
		return availableMemory;
	}
	
	/**
	 * Available memory in bytes, taken from ActivityManager.getMemoryInfo.
	 */
	public static long getSystemAvailMemory(Context context){
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}
	
	public static long getCacheFreeMemory(Context context){
		return MemoryInfoHelper.getInstance(context).getAvailableMemory();
	}
	
	/**
	 * Prefers the ActivityManager figure and falls back to MemoryInfoHelper's cached value, which
	 * is returned even when it is not positive.
	 */
	public static long getFreeMemory(Context context){
		long freeMemory = 0;
		freeMemory = DiscHelper.getSystemAvailMemory(context);
		if(freeMemory > 0)
			return freeMemory;
		freeMemory = DiscHelper.getCacheFreeMemory(context);
		if(freeMemory > 0)
			return freeMemory;
		return freeMemory;
	}
	
}
