/*
 * getInstance keeps one helper per application context. setType and setListener take effect only
 * if called before start, which copies both so later changes leave a running clean alone. The
 * worker writes the two volatile totals, then posts the result to the disc's handler.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.jalvaza.weibo.disc.MyDisc;

import java.util.List;

/**
 * One-key clean: on a background thread, kills the background processes of every other running
 * package (type 1; other types only measure), reads the memory before and after through
 * ActivityManager.MemoryInfo, keeps the figures and reports the free memory to the disc on the
 * disc's handler thread.
 */
public class MemoryInfoHelper {

	private static MemoryInfoHelper instance;

	private final Context context;
	private int type;
	private MyDisc listener;
	private volatile long totalMemory;
	private volatile long availableMemory;

	private MemoryInfoHelper(Context context) {
		this.context = context;
	}

	public static synchronized MemoryInfoHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Keeps the application context, not an activity. Callers passing any context of this app
		// get the same instance.
		if (instance == null || instance.context != app) {
			instance = new MemoryInfoHelper(app);
		}
		return instance;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setListener(MyDisc listener) {
		this.listener = listener;
	}

	/** Total memory in bytes from the last measurement, 0 before the first. */
	public long getTotalMemory() {
		return totalMemory;
	}

	/** Free memory in bytes after the last clean, 0 before the first. */
	public long getAvailableMemory() {
		return availableMemory;
	}

	/** Total memory in bytes as ActivityManager reports it, 0 before getInstance. */
	public static long getSystemTotalMemory() {
		// Without an instance there is no context to query, so 0 is returned rather than creating
		// one.
		if (instance == null) {
			return 0;
		}
		return instance.readMemoryInfo().totalMem;
	}

	private ActivityManager.MemoryInfo readMemoryInfo() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		return memoryInfo;
	}

	public void start() {
		final int cleanType = type;
		final MyDisc disc = listener;
		new Thread() {
			@Override
			public void run() {
				// Free memory is read before and after the clean, so the log shows the gain. For
				// example, 300000000 before and 420000000 after logs 120000000. A negative figure
				// means memory was taken in the meantime.
				long before = readMemoryInfo().availMem;
				if (cleanType == 1) {
					killBackgroundProcesses();
				}
				ActivityManager.MemoryInfo after = readMemoryInfo();
				totalMemory = after.totalMem;
				availableMemory = after.availMem;
				Log.i("MemoryInfoHelper", "freed " + (availableMemory - before) + " bytes");
				if (disc != null) {
					// Copied to a final local because the posted Runnable runs later, when another
					// clean may have overwritten availableMemory.
					final long avail = availableMemory;
					disc.handler.post(new Runnable() {
						@Override
						public void run() {
							disc.updateFreeMemory(avail);
							// Lets CleanAnimationThread raise the level to the new figure.
							disc.animationEnabled = true;
							disc.reportCleaned(avail);
						}
					});
				}
			}
		}.start();
	}

	private void killBackgroundProcesses() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return;
		}
		// This app's own package is never passed to killBackgroundProcesses. Every other package
		// listed by each running process is.
		String self = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.pkgList == null) {
				continue;
			}
			for (String pkg : process.pkgList) {
				if (!self.equals(pkg)) {
					am.killBackgroundProcesses(pkg);
				}
			}
		}
	}
}
