/*
 * Replaces the default uncaught-exception handler for every thread with one shared instance. On a
 * crash it starts a CrashExitThread with the exception, blocks the crashing thread for two
 * seconds, then kills its own process.
 */
package unnamed;

import android.content.Context;
import android.os.Process;

/**
 * The default handler of uncaught exceptions: logs the exception and toasts through
 * CrashExitThread, then ends the process.
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final AppCrashHandler instance = new AppCrashHandler();

	final String tag = "AppCrashHandler";
	/**
	 * Set by init, and null until init is called.
	 */
	Context context;

	public static AppCrashHandler getInstance() {
		return instance;
	}

	/** Installs this handler as the default uncaught-exception handler. */
	public void init(Context context) {
		this.context = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		new CrashExitThread(this, ex).start();
		try {
			// Leaves time for the toast before the process ends.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Process.killProcess(Process.myPid());
	}
}
