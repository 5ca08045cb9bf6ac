/*
 * Every switch-dependent call reads isshow_deskfloating from the sys_parameter preferences,
 * defaulting to on. The service is driven only by start and stop intents, with a Status extra of 0
 * meaning screen off. Menu state lives in FloatingWindowConf flags, which closeMenu and release
 * reset. getNetworkType both returns and stores its classification.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvaza.weibo.floatingmenu.FloatingWindowService;

/**
 * Starts and stops the floating icon (FloatingWindowService) as the isshow_deskfloating switch and
 * the screen state say, and records the current network type.
 */
public class FloatingMenuHelper {

	private static boolean isEnabled(Context context) {
		// The cast holds because the default is a Boolean, so PrefsUtil.get reads through
		// getBoolean.
		return (Boolean) PrefsUtil.get(context, "sys_parameter", "isshow_deskfloating", true);
	}

	/** Starts the floating icon service when the switch is on; its poll starts with it. */
	public static void init(Context context) {
		if (isEnabled(context)) {
			context.startService(new Intent(context, FloatingWindowService.class));
		}
	}

	/** Follows the switch after it changed: starts the service when on, stops it (icon gone) when off. */
	public static void refresh(Context context) {
		if (isEnabled(context)) {
			// startService on a running service only delivers another start command, not a second
			// instance.
			init(context);
		} else {
			context.stopService(new Intent(context, FloatingWindowService.class));
		}
	}

	/** Screen on: the visibility poll runs again. */
	public static void onScreenOn(Context context) {
		init(context);
	}

	/** Screen off: the visibility poll stops (Status 0). */
	public static void onScreenOff(Context context) {
		if (isEnabled(context)) {
			Intent intent = new Intent(context, FloatingWindowService.class);
			intent.putExtra("Status", 0);
			context.startService(intent);
		}
	}

	/** Leaving a screen opened from the icon closes its menu state, so the icon slides and shows again. */
	public static void closeMenu(Context context) {
		// Unlike release, this leaves longPressHandled as it is, so the click after a hold is
		// still swallowed.
		FloatingWindowConf.longPressed = false;
		FloatingWindowConf.floatingVisible = true;
	}

	/** The service is gone: its menu state starts afresh with the next service. */
	public static void release(FloatingWindowService service) {
		FloatingWindowConf.longPressed = false;
		FloatingWindowConf.longPressHandled = false;
		FloatingWindowConf.floatingVisible = true;
	}

	/**
	 * The active network as AppGlobals.networkType (recorded there): -1 none, 1 wifi, 2 mobile,
	 * 3 mobile through a wap proxy (cmwap, uniwap, 3gwap), 4 ctwap (proxy, no gzip).
	 */
	public static int getNetworkType(Context context) {
		int type = -1;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				type = 1;
			} else {
				// A null extra info becomes empty and counts as plain mobile, type 2. The ctwap
				// test must come first because ctwap also ends in wap: apn ctwap gives 4, cmwap
				// gives 3.
				String apn = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
				if (apn.startsWith("ctwap")) {
					type = 4;
				} else if (apn.endsWith("wap")) {
					type = 3;
				} else {
					type = 2;
				}
			}
		}
		AppGlobals.networkType = type;
		return type;
	}
}
