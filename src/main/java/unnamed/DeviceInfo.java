/*
 * Caches device and app facts in static fields so request code can read them without a Context.
 * loadPhoneInfo fills the screen size, model, maker and phone ids. loadAppInfo fills the version
 * and channel from the package manager. Until a loader runs, its fields keep their defaults: null
 * strings and zero numbers. The exception is model and type, which already hold the Build values
 * from class initialisation.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Facts about the device and this app that the requests carry: phone ids, model, screen size,
 * version and the channel the app was shipped through (the "channelId" meta-data of the
 * application).
 */
public class DeviceInfo {

	public static String imei;
	public static String imsi;
	public static String model = Build.MODEL;
	public static String type = Build.MANUFACTURER;
	public static int screenWidth;
	public static int screenHeight;
	public static int versionCode;
	public static String version;
	public static String channelId;
	/** Version of the alarm set-up; MainActivity sets its alarms once per value. */
	public static int clockVersion = 1;
	/** Category list version sent with type 210; nothing updates it. */
	public static int vid = 0;

	/**
	 * Reads the phone ids, model and screen size. Without READ_PHONE_STATE the ids stay as they
	 * were.
	 */
	public static void loadPhoneInfo(Context context) {
		model = Build.MODEL;
		type = Build.MANUFACTURER;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// If getDeviceId throws, imei and imsi keep their earlier values. If only getSubscriberId
		// throws, the freshly read imei is kept.
		try {
			imei = tm.getDeviceId();
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads this app's version code and name and its channel id.
	 */
	public static void loadAppInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
			version = info.versionName;
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// String.valueOf turns a numeric meta-data value into its digits. When the entry is
			// absent, channelId keeps its earlier value.
			if (ai.metaData != null && ai.metaData.get("channelId") != null)
				channelId = String.valueOf(ai.metaData.get("channelId"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
