/*
 * Thin static wrappers over android.util.Log. d, debug and log all write at debug level, while
 * info, verbose and error write at their own levels, each with the same tag and message.
 */
package unnamed;

import android.util.Log;

/**
 * Log calls under the names the code uses.
 */
public class AppLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void error(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
